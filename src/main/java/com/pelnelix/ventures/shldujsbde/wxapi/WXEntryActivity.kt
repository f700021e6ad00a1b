/*
 * Passes each incoming intent to the WeChat API, which calls back onReq or onResp, and closes
 * itself once the result is handled or the intent is not one the API handles. A successful login
 * stores the returned token, refreshes the user and closes LoginActivity.
 */
package com.pelnelix.ventures.shldujsbde.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.event.WxShareSuccessEvent
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

/**
 * WeChat calls this screen back with the result of a login (SendAuth) or a share (SendMessageToWX).
 * A login code is exchanged for the app's token at appLogin/wechatLogin; a share is reported with
 * WxShareSuccessEvent.
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent the API cannot handle leaves nothing to wait for, so the screen closes at
        // once.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            lifecycleScope.launch {
                // A missing code is sent as an empty string. A null result from Api.login skips
                // the success steps, but the screen still finishes.
                Api.login(hashMapOf("code" to resp.code.orEmpty()))?.let {
                    toast("登录成功")
                    MMKVRepository.token = it
                    REventBus.sendEvent(RefreshUserInfoEvent())
                    ActivityUtils.finishActivity(LoginActivity::class.java)
                }
                finish()
            }
            // Returning keeps the screen alive until the request ends; finishing now would destroy
            // it and cancel lifecycleScope along with the request.
            return
        }
        if (resp is SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            REventBus.sendEvent(WxShareSuccessEvent())
        }
        // Cancelled or failed responses, and any other response type, just close the screen.
        finish()
    }
}
