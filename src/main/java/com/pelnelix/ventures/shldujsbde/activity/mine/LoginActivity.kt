/*
 * Runs a login screen that offers phone-and-code login and WeChat authorization, both gated on the
 * agreement checkbox. initView builds the agreement sentence with two red clickable spans that
 * open web pages, and initListener wires the buttons and field watchers. A code request checks the
 * number and starts the countdown only on a non-null reply from Api.getCaptcha. Login sends both
 * fields to Api.mobileLogin and, on a non-null token, stores it in MMKVRepository, posts
 * RefreshUserInfoEvent and closes the screen. Opening and closing use paired bottom-slide and fade
 * animations.
 */
package com.pelnelix.ventures.shldujsbde.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.setOnSafeClickListener
import com.mirivo.utils.text
import com.mirivo.utils.toast
import com.mirivo.utils.eventBus.REventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityLoginBinding
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.setDisabled
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java).putExtras())
            // The slide-in animation is applied only when the caller is an Activity; any other
            // context opens the screen with the default transition.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_open_bottom_in, R.anim.activity_open_alpha_out)
            }
        }
    }


    override fun initView() {
        super.initView()
        // A transparent highlight stops a tapped span from flashing a colored background when a
        // link is pressed.
        binding.text.highlightColor = Color.TRANSPARENT
        SpanUtils.with(binding.text)
            .append("我已阅读，并同意")
            .append("《用户协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.startAction(this@LoginActivity,  Api.BASE_URL + "/bpmoc-h5/userAgreement?appkey=" + App.HEAD_APPKEY, false)
                }

                // Calling super first keeps the default link styling, such as the underline, and
                // only the color is then replaced with red.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Ext.getColor(R.color.red)
                }
            })
            .append("和")
            .append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {

                    WebActivity.startAction(this@LoginActivity,  Api.BASE_URL + "/bpmoc-h5/privacyPolicy?appkey=" + App.HEAD_APPKEY, false)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Ext.getColor(R.color.red)
                }
            })
            .create()

    }

    /**
     * Both the close button and a successful login go through finish, so each exit plays the
     * reverse of the opening animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close_alpha_in, R.anim.activity_close_bottom_out)
    }

    override fun initListener() {
        super.initListener()
        binding.close.setOnSafeClickListener {
            finish()
        }

        binding.wechatLogin.setOnSafeClickListener {
            // When the box is unchecked, confirming the dialog ticks it and goes straight on into
            // WeChat login, so one tap plus one confirmation is enough.
            if (!binding.checkbox.isChecked) {
                showConfirmDialog("已经阅读并勾选同意相关协议") {
                    binding.checkbox.isChecked = true
                    startWechatLogin()
                }
                return@setOnSafeClickListener
            }
            startWechatLogin()
        }

        binding.btn.setOnSafeClickListener {
            if (!binding.checkbox.isChecked) {
                // Unlike the WeChat path, confirming here only ticks the box, and the user has to
                // tap login again.
                showConfirmDialog("已经阅读并勾选同意相关协议") {
                    binding.checkbox.isChecked = true
                }
                return@setOnSafeClickListener
            }
            lifecycleScope.launch {
                // A null result leaves the screen open with nothing changed. The token is saved
                // before the event is sent, so handlers of RefreshUserInfoEvent can already read
                // it.
                Api.mobileLogin(binding.etCode.text(), binding.etPhone.text())?.run {
                    toast("登录成功")
                    MMKVRepository.token = this
                    REventBus.sendEvent(RefreshUserInfoEvent())
                    finish()
                }
            }
        }

        binding.countDownView.setOnSafeClickListener {
            val phone = binding.etPhone.text()
            // The empty check runs before the format check, so a blank field gets its own message
            // instead of the format warning.
            if (phone.isEmpty()) {
                toast("请输入手机号")
                return@setOnSafeClickListener
            }

            if (!RegexUtils.isMobileSimple(phone)) {
                toast("请输入正确的手机号格式")
                return@setOnSafeClickListener
            }

            lifecycleScope.launch {
                // The countdown starts only after a non-null reply, and the reply text itself is
                // shown as the toast.
                Api.getCaptcha(phone)?.let {
                    binding.countDownView.startCountDown()
                    toast(it)
                }

            }

        }

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button is enabled only when both fields have text. This watcher checks the
                // incoming phone text and the current code text, so typing a phone number while
                // the code is empty keeps it disabled.
                binding.btn.setDisabled(text?.isEmpty() == true || binding.etCode.text().isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                binding.btn.setDisabled(text?.isEmpty() == true || binding.etPhone.text().isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // The watchers react only to changes, so the starting state is set here with both fields
        // empty.
        binding.btn.setDisabled(true)
    }

    /**
     * Builds a SendAuth request with the snsapi_userinfo scope and hands it to the WeChat app;
     * this method returns without waiting for or handling any response.
     */
    private fun startWechatLogin() {
        // 微信登录
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "none"
        api.sendReq(req)
    }
}
