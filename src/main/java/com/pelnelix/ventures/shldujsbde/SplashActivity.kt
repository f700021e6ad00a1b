/*
 * On first launch a blocking confirm dialog shows the consent text with links to both pages.
 * Agreeing stores the flag and moves on; declining closes the activity, so the dialog comes back
 * on the next launch. Once the user has agreed, later launches go straight to MainActivity.
 */
package com.pelnelix.ventures.shldujsbde

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository

/**
 * The launcher: asks once for consent to the user agreement and privacy policy
 * (MMKVRepository.isAgree), then opens MainActivity.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (MMKVRepository.isAgree) start() else showAgreement()
    }

    private fun start() {
        MainActivity.startAction(this)
        finish()
    }

    private fun showAgreement() {
        // With touch-outside and back both disabled, only the two buttons close the dialog. The
        // content passed to asConfirm is replaced in onCreated, and the last argument false keeps
        // the cancel button shown.
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun onCreated(popupView: BasePopupView?) {
                    super.onCreated(popupView)
                    // Builds the dialog text; each setClickSpan applies to the text appended just
                    // before it.
                    SpanUtils.with(popupView?.findViewById<TextView>(R.id.tv_content))
                        .append("请您阅读并同意").append("《用户协议》").setClickSpan(page("/bpmoc-h5/userAgreement"))
                        .append("和").append("《隐私政策》").setClickSpan(page("/bpmoc-h5/privacyPolicy"))
                        .append("后开始使用。")
                        .create()
                }
            })
            .asConfirm("用户协议和隐私政策", " ", "不同意", "同意", {
                MMKVRepository.isAgree = true
                start()
            }, { finish() }, false)
            .show()
    }

    private fun page(path: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.startAction(this@SplashActivity, Api.BASE_URL + path + "?appkey=" + App.HEAD_APPKEY, false)
        }
    }
}
