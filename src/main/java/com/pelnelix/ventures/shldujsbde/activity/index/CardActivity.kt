/*
 * Shows a topic card by hosting a CardFragment built from the "type" and "id" extras, and lets the
 * user share that topic from a bottom popup. startAction writes both extras, the lazy fields read
 * them back, and initView adds the fragment. initListener keeps the title bar in step with
 * topicInfoTitle from the activity-scoped AppConfigViewModel, and the bar's right icon opens the
 * popup. The popup builds one share URL, then sends it to a WeChat chat or the WeChat timeline, or
 * copies it. Every click handler drops taps that come less than a second after the previous tap.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.mirivo.utils.Ext
import com.mirivo.utils.copy
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.tintColor
import com.mirivo.utils.activitymessenger.get
import com.mirivo.utils.activitymessenger.putExtras
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.WxShareSuccessEvent
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityCardBinding
import com.pelnelix.ventures.shldujsbde.databinding.DialogShareBinding
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel

class CardActivity : BaseTitleActivity<ActivityCardBinding>() {

    /**
     * If an extra is absent, these fields stay null, and both toString() at fragment creation and
     * the share URL template turn that null into the text "null".
     */
    private val type: String? by lazy { intent.get<String>("type") }
    private val id: String? by lazy { intent.get<String>("id") }
    private val viewModel: AppConfigViewModel by lazy {
        ViewModelProvider(this).get(
            AppConfigViewModel::class.java
        )
    }

    override fun initView() {
        super.initView()
        // A non-white theme colour gets the share icon tinted white; a white theme keeps the
        // drawable's own colour.
        if (!MMKVRepository.themeColor.isWhite()){
            titleBar.rightIcon = Ext.getDrawable(R.drawable.ic_baseline_share_24)?.tintColor(Color.WHITE)
        }else{
            titleBar.rightIcon = Ext.getDrawable(R.drawable.ic_baseline_share_24)
        }
        val fragment = CardFragment.getInstance(type.toString(), id.toString())
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .commit()
    }

    override fun initListener() {
        super.initListener()
        // Each posted value replaces the title bar text, which starts as the fixed string from
        // setTitle(). The share buttons read the title bar at tap time, so they use whichever
        // title is current.
        viewModel.topicInfoTitle.observe(this){
            titleBar.setTitle(it)
        }
        // ignore clicks that follow the previous one within a second
        var lastClick = 0L
        titleBar.rightView.setOnClickListener {
            // The timestamp is updated even for an ignored tap, so a steady run of quick taps is
            // ignored throughout. For taps at 0, +500, +1200 and +2300 ms, the gaps are 500, 700
            // and 1100 ms, so only the first and the last tap open the popup.
            val elapsed = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (elapsed < 1000L) return@setOnClickListener
            showDialogShare()
        }
    }

    /**
     * Created on the first share tap, not when the activity starts; the false argument turns off
     * signature checking.
     */
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false) }

    internal fun showDialogShare() {
        XPopup.Builder(this)
            .asCustom(object : BottomPopupView(this) {
                override fun getImplLayoutId(): Int = R.layout.dialog_share
                override fun onCreate() {
                    super.onCreate()
                    val dialog = this
                    // Built once, when the popup is created. For example, id 42 and type 3 give
                    // BASE_URL/bpmoc-h5/topic?id=42&appkey=<HEAD_APPKEY>&type=3, and all three
                    // buttons use this same text.
                    val shareUrl = "${Api.BASE_URL}/bpmoc-h5/topic?id=${this@CardActivity.id}&appkey=${App.HEAD_APPKEY}&type=$type"
                    DialogShareBinding.bind(this.popupImplView).apply {
                        // Each button keeps its own last-tap time, so the one-second filter
                        // applies per button. These counters start again from zero for every new
                        // popup.
                        var weixinLastClick = 0L
                        tvWeixin.setOnClickListener {
                            val elapsed = System.currentTimeMillis() - weixinLastClick
                            weixinLastClick = System.currentTimeMillis()
                            if (elapsed < 1000L) return@setOnClickListener

                            val webpage = WXWebpageObject()
                            webpage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webpage)
                            msg.title =  this@CardActivity.titleBar.title.toString()
                            msg.description = ""
                            // The logo is decoded and compressed again on every tap and sent as
                            // the thumbnail, while the description is left empty.
                            msg.thumbData = ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(dialog.resources, R.drawable.logo))
                            val req = SendMessageToWX.Req()
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            // WXSceneSession sends the link to a chat, whereas the moments button
                            // below uses WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            api.sendReq(req)
                            // The result of sendReq is not checked, and the popup closes right
                            // after sending. This path posts no WxShareSuccessEvent.
                            dialog.dismiss()
                        }
                        var copyLastClick = 0L
                        tvCopy.setOnClickListener {
                            val elapsed = System.currentTimeMillis() - copyLastClick
                            copyLastClick = System.currentTimeMillis()
                            if (elapsed < 1000L) return@setOnClickListener
                            shareUrl.copy()
                            // Only the copy button posts WxShareSuccessEvent in this class, right
                            // after the URL goes to the clipboard.
                            REventBus.sendEvent(WxShareSuccessEvent())
                            dialog.dismiss()
                        }
                        var pyqLastClick = 0L
                        tvPyq.setOnClickListener {
                            val elapsed = System.currentTimeMillis() - pyqLastClick
                            pyqLastClick = System.currentTimeMillis()
                            if (elapsed < 1000L) return@setOnClickListener
                            val webpage = WXWebpageObject()
                            webpage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webpage)
                            msg.title =  this@CardActivity.titleBar.title.toString()
                            msg.description = ""
                            msg.thumbData = ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(dialog.resources, R.drawable.logo))
                            val req = SendMessageToWX.Req()
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            // Same as the chat button except for the scene, which posts the link
                            // to the WeChat timeline.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                            api.sendReq(req)
                            dialog.dismiss()
                        }
                    }
                }
            })
            .show()
    }

    companion object {
        /**
         * Writes the "type" and "id" extras that the lazy fields read back.
         */
        fun startAction(context: Context, type: String,id:String) =
            context.startActivity(Intent(context, CardActivity::class.java).putExtras("type" to type,"id" to id))
    }

    /**
     * Initial title, shown until topicInfoTitle posts a value.
     */
    override fun setTitle(): String = "标题"
}
