/*
 * A bottom popup offers three ways to share the PlayActivity's current video: send a WeChat
 * webpage card to a chat, post the same card to the timeline, or copy the preview link. All three
 * use one link, built from Api.BASE_URL, App.HEAD_APPKEY and activity.id. The two WeChat actions
 * take their title from the activity's textView144, use the logo as thumbnail, and go through
 * activity.api.sendReq. Only the copy action posts a WxShareSuccessEvent on REventBus. Every
 * action closes the popup afterwards, and each button keeps its own tap throttle.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.core.BottomPopupView
import com.mirivo.utils.copy
import com.mirivo.utils.eventBus.REventBus
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.WxShareSuccessEvent
import com.pelnelix.ventures.shldujsbde.databinding.DialogShareBinding
import com.pelnelix.ventures.shldujsbde.http.Api

class PlayShareDialog(private val activity: PlayActivity) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun onCreate() {
        super.onCreate()

        val linkUrl = Api.BASE_URL + "/bpmoc-h5/videoPreview?appkey=" + App.HEAD_APPKEY
        // linkUrl already holds the query string, so previewkey is joined with "&"; for id 42 the
        // link ends "&previewkey=42".
        val url = "$linkUrl&previewkey=${activity.id}"
        // popupImplView is the view inflated from dialog_share, which exists only after
        // super.onCreate.
        val bindings = DialogShareBinding.bind(popupImplView)
        // Each button ignores taps that come within one second of its previous one
        var weixinLastClick = 0L
        bindings.tvWeixin.setOnClickListener {
            // Same one-second throttle as the other buttons; the timestamp is reset even when a
            // tap is ignored.
            val gap = System.currentTimeMillis() - weixinLastClick
            weixinLastClick = System.currentTimeMillis()
            if (gap < 1000L) {
                return@setOnClickListener
            }
            val webpage = WXWebpageObject().apply {
                webpageUrl = url
            }
            val msg = WXMediaMessage(webpage).apply {
                title = activity.binding.textView144.text.toString()
                description = ""
                // The logo is decoded and converted to bytes again on every accepted tap.
                thumbData = ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(resources, R.drawable.logo))
            }
            val req = SendMessageToWX.Req().apply {
                // The current time in milliseconds gives each request a distinct transaction
                // string.
                transaction = System.currentTimeMillis().toString()
                message = msg
                // WXSceneSession sends to a chat; this is the only field that differs from the
                // timeline handler below.
                scene = SendMessageToWX.Req.WXSceneSession
            }
            activity.api.sendReq(req)
            // The popup closes right after the request is handed off; no reply is awaited here.
            dismiss()
        }
        var pyqLastClick = 0L
        bindings.tvPyq.setOnClickListener {
            val gap = System.currentTimeMillis() - pyqLastClick
            pyqLastClick = System.currentTimeMillis()
            if (gap < 1000L) {
                return@setOnClickListener
            }
            val webpage = WXWebpageObject().apply {
                webpageUrl = url
            }
            val msg = WXMediaMessage(webpage).apply {
                title = activity.binding.textView144.text.toString()
                description = ""
                thumbData = ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(resources, R.drawable.logo))
            }
            val req = SendMessageToWX.Req().apply {
                transaction = System.currentTimeMillis().toString()
                message = msg
                // WXSceneTimeline posts the card to the user's timeline instead of a single chat.
                scene = SendMessageToWX.Req.WXSceneTimeline
            }
            activity.api.sendReq(req)
            dismiss()
        }
        var copyLastClick = 0L
        bindings.tvCopy.setOnClickListener {
            val gap = System.currentTimeMillis() - copyLastClick
            copyLastClick = System.currentTimeMillis()
            if (gap < 1000L) {
                return@setOnClickListener
            }
            url?.let {
                copy(it)
            }
            // This event is posted on copy without any check, and the popup closes right after.
            REventBus.sendEvent(WxShareSuccessEvent())
            dismiss()
        }

    }

}
