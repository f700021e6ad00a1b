/*
 * Shows a web page or HTML content in a WebFragment inside a titled activity, with a bottom sheet
 * for sharing the link. startAction passes the url and isHtml extras, which initView reads lazily
 * to build the fragment, add it to the container and copy each reported page title into the title
 * bar. The title-bar back arrow and hardware keys are offered to the fragment's webView first. The
 * share icon opens a popup that sends the link to a WeChat chat or Moments, or copies it.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.KeyEvent

import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.mirivo.utils.Ext
import com.mirivo.utils.copy
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.activitymessenger.get
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.setOnSafeClickListener
import com.mirivo.utils.tintColor
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.WxShareSuccessEvent
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityWebBinding
import com.pelnelix.ventures.shldujsbde.databinding.DialogShareBinding
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.isWhite

class WebActivity : BaseTitleActivity<ActivityWebBinding>() {
    /**
     * Read lazily from the launch extras on first use, so it is only valid once the activity has
     * its intent.
     */
    private val url by lazy { intent?.get<String>("url") }
    var fragment: WebFragment? = null

    private val isHtml by lazy { intent?.get<Boolean>("isHtml") }

    companion object {
        fun startAction(context: Context, url: String, isHtml: Boolean? = false) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtras("url" to url, "isHtml" to isHtml))
        }
    }

    /**
     * Starts empty; the real title arrives later through the fragment's title callback in
     * initView.
     */
    override fun setTitle(): String = ""

    override fun initView() {
        super.initView()
        // The share icon is added only when isHtml is exactly false (a missing extra gives null,
        // which fails this check) and the theme colour is not white, since the icon is tinted
        // white.
        if (isHtml ==false&&!MMKVRepository.themeColor.isWhite()) {
            titleBar.setRightIcon(Ext.getDrawable(R.drawable.ic_baseline_share_24)?.tintColor(Color.WHITE))
        }
        fragment = WebFragment.getInstance("$url", isHtml)
        // Every title the fragment reports replaces the title bar text, which the share dialog
        // later uses as the message title.
        fragment?.retrunTitle {
            titleBar.title = it
            System.out.println("--------------ddddd$it")
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment!!).commit()

    }

    override fun initListener() {
        super.initListener()

        titleBar.leftView.setOnSafeClickListener {
            // Go back in the web history; close the page once there is nothing left to go back to
            val b = fragment?.webView?.back() == false
            if (b) {
                finish()
            }
        }
        titleBar.rightView.setOnSafeClickListener {
            showDialogShare()
        }
    }

    /**
     * Created on first access, so the WeChat API is only set up when a share option is tapped; the
     * false argument turns off signature checking.
     */
    val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            this, "WECHAT_APP_ID", false
        )
    }

    private fun showDialogShare() {
        val mActivity = this
        XPopup.Builder(this).asCustom(object : BottomPopupView(mActivity) {

            override fun getImplLayoutId(): Int = R.layout.dialog_share

            override fun onCreate() {
                super.onCreate()
                // Captures the url once, when the popup is built, for all three options.
                val s = url
                DialogShareBinding.bind(popupImplView).apply {
                    tvWeixin.setOnSafeClickListener {
                        val msg = WXWebpageObject()
                        msg.webpageUrl = s
                        val msg1 = WXMediaMessage(msg)
                        msg1.title = mActivity.titleBar.title.toString()
                        msg1.description = ""
                        // The app logo is decoded and encoded to bytes to serve as the share
                        // thumbnail.
                        val bitmap = BitmapFactory.decodeResource(
                            resources,
                            R.drawable.logo
                        )
                        msg1.thumbData = ConvertUtils.bitmap2Bytes(bitmap)
                        val req = SendMessageToWX.Req()
                        // The current time in milliseconds serves as the request's transaction
                        // tag.
                        req.transaction = System.currentTimeMillis().toString()
                        req.message = msg1
                        // WXSceneSession sends the link to a single chat; the Moments option below
                        // differs only in using WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        mActivity.api.sendReq(req)
                        dismiss()
                    }
                    tvCopy.setOnSafeClickListener {
                        s?.copy()
                        // Only the copy option posts a WxShareSuccessEvent here; the WeChat
                        // options just send their request and close.
                        REventBus.sendEvent(WxShareSuccessEvent())
                        dismiss()
                    }
                    tvPyq.setOnSafeClickListener {

                        val msg = WXWebpageObject()
                        msg.webpageUrl = s
                        val msg1 = WXMediaMessage(msg)
                        msg1.title = mActivity.titleBar.title.toString()
                        msg1.description = ""
                        val bitmap = BitmapFactory.decodeResource(
                            resources,
                            R.drawable.logo
                        )
                        msg1.thumbData = ConvertUtils.bitmap2Bytes(bitmap)
                        val req = SendMessageToWX.Req()
                        req.transaction = System.currentTimeMillis().toString()
                        req.message = msg1
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        mActivity.api.sendReq(req)
                        dismiss()
                    }

                }
            }
        }).show()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
       // The webView gets the key first; the default handling runs only when it does not return
       // true, which includes the case where the fragment or webView is null.
       return (fragment?.webView?.handleKeyEvent(keyCode, event) == true) || super.onKeyDown(
            keyCode,
            event
        )

    }

}
