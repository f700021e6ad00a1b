/*
 * Drives the profile tab: it shows the signed-in user's avatar, name and collect and like counts,
 * and sends taps to login or account screens. User state lives in MMKVRepository. onResume and
 * RefreshUserInfoEvent call getUserInfo, which fetches from Api, stores the result and renders it
 * through setUserInfo, while DelUserInfoEvent and logout render the empty state instead. Most tap
 * handlers check the stored token and send a user without one to LoginActivity. The header colour
 * comes from an activity-scoped AppConfigViewModel observed in initListener.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.just.agentweb.AgentWebConfig
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.mirivo.utils.Ext
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.DelUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.activity.mine.CollectActivity
import com.pelnelix.ventures.shldujsbde.activity.mine.CommentActivity
import com.pelnelix.ventures.shldujsbde.activity.mine.FeedBackActivity
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity
import com.pelnelix.ventures.shldujsbde.activity.mine.UserInfoActivity
import com.pelnelix.ventures.shldujsbde.base.BaseActivity
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentMineBinding
import com.pelnelix.ventures.shldujsbde.entity.UserInfoBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.mirivo.utils.setOnSafeClickListener
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import com.pelnelix.ventures.shldujsbde.utils.toColor
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import kotlinx.coroutines.launch

class MineFragment : BaseFragment<FragmentMineBinding>() {

    /**
     * Scoped to the host activity, so this fragment shares one AppConfigViewModel instance with
     * that activity; being lazy, it is first created in initListener, after the fragment is
     * attached.
     */
    private val viewModel :AppConfigViewModel by lazy{
        ViewModelProvider(requireActivity()).get(AppConfigViewModel::class.java)
    }

    companion object {
        fun getInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * A refresh event fetches fresh data from the server. A delete event only resets the display
     * to the logged-out state and leaves the stored token alone. Other event types reach only the
     * superclass.
     */
    override fun receiveEvent(event: Any) {
        super.receiveEvent(event)

        if(event is  RefreshUserInfoEvent)
        {
            getUserInfo()
        }else if(event is DelUserInfoEvent)
        {
            setUserInfo(null)
        }
    }

    private fun getUserInfo()
    {
        // Runs in the fragment's lifecycleScope, so the fetch is cancelled with the fragment. A
        // null result leaves both the stored user and the views unchanged, with no message shown.
        lifecycleScope.launch {
            val result = Api.getUserInfo()
            if(result!=null)
            {
                // The result is stored before it is rendered, so the views show whatever the
                // repository holds after the write.
                MMKVRepository.userInfo = result
                setUserInfo(MMKVRepository.userInfo)
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // The logout row is hidden when the token is empty or only whitespace.
        if(MMKVRepository.token.isBlank())
        {
            binding.setting3.visibility = View.GONE
        }else{
            binding.setting3.visibility = View.VISIBLE
        }

        // Re-fetches on every resume, so coming back from login or the user-info screen shows
        // current data.
        if(MMKVRepository.token.isNotEmpty())
        {
            getUserInfo()
        }
    }

    /**
     * A null argument renders the logged-out placeholder: zero counts, the default avatar drawable
     * and the login prompt as the name.
     */
    fun setUserInfo( data: UserInfoBean?) {
        if (data == null) {
            setCollectNum("0", "0")
            binding.imageView4.setImageResource(R.drawable.img_touxiang)
            binding.nickName.text = "请登录"
            return
        }

        setCollectNum(data.collectCount.toString(), data.likeCount.toString())

        binding.imageView4.glide("${data.avatar}")
        binding.nickName.text = "${data.nickName}"

    }

    /**
     * Each counter gets two lines: the number in bold, then a label in sp_12 text. For example, a
     * collectCount of 3 shows a bold "3" above the collect label.
     */
    private fun setCollectNum(collectNum: String, zanNum: String) {
        SpanUtils.with(binding.textView9)
            .appendLine(collectNum)
            .setBold()
            .append("收藏").setFontSize(Ext.getDimension(R.dimen.sp_12).toInt())
            .create()

        SpanUtils.with(binding.textView8).appendLine(zanNum).setBold()
            .append("点赞").setFontSize(Ext.getDimension(R.dimen.sp_12).toInt())
            .create()
    }

    override fun initView() {
        super.initView()

        // Each settings row receives the fragment's lifecycle before any listener is attached in
        // initListener.
        binding.setting1.init(lifecycle)
        binding.setting2.init(lifecycle)
        binding.setting3.init(lifecycle)
        binding.setting4.init(lifecycle)
        binding.setting5.init(lifecycle)
        binding.setting6.init(lifecycle)

        // -1 is LayoutParams.MATCH_PARENT, so each row spans the full width at a fixed dp_55
        // height. Replacing layoutParams with LinearLayout ones assumes the rows sit in a
        // LinearLayout.
        binding.setting1.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )
        binding.setting2.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )
        binding.setting3.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )
        binding.setting4.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )
        binding.setting5.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )
        binding.setting6.layoutParams =
            LinearLayout.LayoutParams(
                -1,
                Ext.getDimension(R.dimen.dp_55).toInt()
            )

        // Shows the installed version with a "v" prefix, so a version name of 1.2.0 reads v1.2.0.
        binding.setting5.setRightText("v" + AppUtils.getAppVersionName())
    }

    override fun initListener() {
        super.initListener()

        // The header background is recoloured only when a theme colour is set and is not white.
        // Otherwise it keeps its layout default.
        viewModel.appConfigBean.observe(this, Observer { appConfigBean ->

            appConfigBean.themeColor?.let{
                if(!it.isWhite()){
                    binding.imageView3.setBackgroundColor(appConfigBean.themeColor.toColor())
                }
            }

        })



        // The avatar and the nickname share one rule: with no token, open login; with a token,
        // open the user-info screen.
        binding.imageView4.setOnSafeClickListener {

            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                UserInfoActivity.startAction(requireActivity())
            }

        }

        binding.nickName.setOnSafeClickListener {
            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                UserInfoActivity.startAction(requireActivity())
            }
        }

        // The collect and like counters both open CollectActivity. Only the second argument
        // differs: "collect" here and an empty string for likes.
        binding.textView9.setOnSafeClickListener {
            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                CollectActivity.startAction(requireActivity(), "collect")
            }
        }

        binding.textView8.setOnSafeClickListener {
            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                CollectActivity.startAction(requireActivity(),"")
            }
        }

        // Comments and feedback need a token as well. Without one, the tap goes to login.
        binding.setting1.setOnSafeClickListener {

            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                CommentActivity.startAction(requireActivity())
            }

        }

        binding.setting2.setOnSafeClickListener {

            if (MMKVRepository.token.isEmpty()) {
                LoginActivity.startAction(requireActivity())
            } else {
                FeedBackActivity.startAction(requireActivity())
            }

        }

        // The cast requires the host activity to be a BaseActivity, and true is passed straight to
        // its checkAppUpdate.
        binding.setting5.setOnSafeClickListener {
            (requireActivity() as BaseActivity<*>).checkAppUpdate(true)
        }

        // Logout is purely local. After confirmation it clears the token, the user info and the
        // history set, resets the header and hides its own row. No server call is made.
        binding.setting3.setOnSafeClickListener {
            showConfirmDialog("确定退出登录吗？", OnConfirmListener {
                toast("退出登录成功")
                MMKVRepository.token = ""
                MMKVRepository.userInfo = null
                MMKVRepository.history = HashSet()

                setUserInfo(null)
                binding.setting3.visibility = View.GONE

            })
        }

        // Clears AgentWeb's disk cache for this context. The toast is shown without checking any
        // result.
        binding.setting4.setOnSafeClickListener {
            AgentWebConfig.clearDiskCache(context)
            toast("已清除缓存")
        }

        // Builds a fresh confirm popup on every tap, since isDestroyOnDismiss drops it after
        // closing. Its body text is filled in onCreated, once the popup's views exist.
        binding.setting6.setOnSafeClickListener {
            XPopup.Builder(requireActivity())
                .isDestroyOnDismiss(true)
                .setPopupCallback(object : SimpleCallback(){
                    override fun onCreated(popupView: BasePopupView?) {
                        super.onCreated(popupView)

                        // The asConfirm content is only a placeholder space. The real text is set
                        // on this tv_content view, with two tappable links.
                        val textView = popupView?.findViewById<TextView>(R.id.tv_content)

                        SpanUtils.with(textView)
                            .appendLine("感谢您选择山海乐东")
                            .appendLine()
                            .append("我们非常重视您的个人信息和隐私保护。您可以继续打开链接并审慎阅读").append("《用户协议》")
                            .setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // Opens the agreement page in WebActivity at BASE_URL plus the
                                    // page path, with App.HEAD_APPKEY as the appkey query
                                    // parameter. The privacy link below builds its URL the same
                                    // way.
                                    WebActivity.startAction(requireActivity(), Api.BASE_URL + "/bpmoc-h5/userAgreement?appkey=" + App.HEAD_APPKEY, false)
                                }
                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Calling super first keeps the default link styling, and then
                                    // the link colour is set to red.
                                    ds.color = Ext.getColor(R.color.red)
                                }
                            })
                            .append("和").append("《隐私政策》")
                            .setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    WebActivity.startAction(requireActivity(), Api.BASE_URL + "/bpmoc-h5/privacyPolicy?appkey=" + App.HEAD_APPKEY, false)
                                }
                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = Ext.getColor(R.color.red)
                                }
                            })
                            .append("的全部内容。")
                            .create()
                    }
                })
                .asConfirm("用户协议和隐私政策声明", " ", "", "关闭", {}, {}, true)
                .show()

        }

    }


}
