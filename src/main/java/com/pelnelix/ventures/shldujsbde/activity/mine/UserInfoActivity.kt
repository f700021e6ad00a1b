/*
 * Shows the signed-in user's avatar and nickname from MMKVRepository in three setting rows, and
 * lets the user change them or delete the account. The avatar row asks for storage and camera
 * permissions, then startImgSelect picks one image, uploads it and sends its URL to
 * Api.editUserInfo. The nickname row opens an input popup and submits a changed name the same way.
 * The third row asks for confirmation, calls Api.delUserInfo and, only on a non-null result,
 * clears local session data and closes the screen. All network calls run in lifecycleScope, so
 * they are cancelled when the activity is destroyed.
 */
package com.pelnelix.ventures.shldujsbde.activity.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.setOnSafeClickListener
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.DelUserInfoEvent
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityUserInfoBinding
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.GlideEngine
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.PictureStyleUtils
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import kotlinx.coroutines.launch

class UserInfoActivity : BaseTitleActivity<ActivityUserInfoBinding>() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java).putExtras())
        }
    }

    override fun initView() {
        super.initView()

        // Each row receives the activity Lifecycle before its size or content is set.
        binding.setting1.init(lifecycle)
        binding.setting2.init(lifecycle)
        binding.setting3.init(lifecycle)

        // New LayoutParams replace any from the XML, so XML margins are dropped. The avatar row,
        // which holds the big right icon, is dp_65 tall and the others are dp_55.
        binding.setting1.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Ext.getDimension(R.dimen.dp_65).toInt())
        binding.setting2.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Ext.getDimension(R.dimen.dp_55).toInt())
        binding.setting3.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Ext.getDimension(R.dimen.dp_55).toInt())


    }

    override fun initData() {
        super.initData()
        // When no user info is stored, the rows keep their layout defaults. Otherwise toString()
        // turns a null avatar or nickname into the text "null".
        if (MMKVRepository.userInfo != null){
            binding.setting1.setRightIconBig(MMKVRepository.userInfo?.avatar.toString())
            binding.setting2.setRightText(MMKVRepository.userInfo?.nickName.toString())
        }
    }

    override fun initListener() {
        super.initListener()
        binding.setting1.setOnSafeClickListener {
            // The picker opens only if both permissions are granted. Any denial just shows a
            // toast. explainReasonBeforeRequest shows the reason dialog before the system prompt.
            PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .explainReasonBeforeRequest() // 在请求之前告知用户
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        AppUtils.getAppName() + "修改头像需要您授权以下权限",
                        "授权",
                        "取消"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        startImgSelect()
                    } else {
                        "授权取消".toast()
                    }
                }
        }
        binding.setting2.setOnSafeClickListener {
            XPopup.Builder(ActivityUtils.getTopActivity())
                .isDestroyOnDismiss(true)
                .asInputConfirm(
                    "修改昵称",
                    "",
                    MMKVRepository.userInfo?.nickName,
                    "请输入昵称",
                    { text ->
                        if (text.isNotEmpty() && !text.equals(MMKVRepository.userInfo?.nickName.toString())) {
                            // A request is sent only for non-empty text that differs from the
                            // stored nickname. The local nickname is not changed here, because the
                            // toast says the edit takes effect after review.
                            lifecycleScope.launch {
                                Api.editUserInfo(hashMapOf("nickName" to text))
                                "提交成功，审核通过后可完成修改".toast()
                            }
                        }
                    }, null, R.layout._xpopup_center_impl_confirm
                ).show()
        }
        binding.setting3.setOnSafeClickListener {
            showConfirmDialog("注销用户后我们将会清除您的个人数据，是否确认注销?") {
                lifecycleScope.launch {
                    // A null response leaves local state and the screen unchanged. On success the
                    // token, profile and history are cleared before DelUserInfoEvent is sent, so
                    // listeners already see a logged-out state, and finish() runs last.
                    Api.delUserInfo()?.let {
                        "注销成功".toast()
                        MMKVRepository.token = ""
                        MMKVRepository.userInfo = null
                        MMKVRepository.history = HashSet()
                        REventBus.sendEvent(DelUserInfoEvent())
                        finish()
                    }
                }


            }
        }
    }


    fun startImgSelect() {
        PictureSelector
            .create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(PictureStyleUtils.weChatStyle)
            .setMaxSelectNum(1)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    lifecycleScope.launch {
                        // Only the first picked item is used, which matches setMaxSelectNum(1). If
                        // the upload returns null, no edit is sent and no toast appears.
                        Api.uploadFile(result?.get(0)?.realPath.toString())?.let {
                            Api.editUserInfo(hashMapOf("avatar" to getImageUrl(it)))

                            "提交成功，审核通过后可完成修改".toast()
                        }
                    }
                }

                // Cancelling the picker does nothing.
                override fun onCancel() {
                }

            })
    }

    override fun setTitle(): String {
        return "用户信息"
    }

}
