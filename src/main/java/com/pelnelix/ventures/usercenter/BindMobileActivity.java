/*
 * Lets a logged-in member bind or change the phone number in two steps. The member first asks for
 * an SMS code for the new number, then submits the number and the code. On success, the returned
 * member info replaces the stored user, keeping its token and app name, and
 * ModifyMemberSuccessEvent tells other screens. The code request's countdown runs through
 * ValidateCodeCountDown and is cancelled when this screen is destroyed.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换（或绑定）登录的会员的手机号：新手机号收到的验证码确认后换号。
 */
public class BindMobileActivity extends UCBaseActivity {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button bindButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);
        // The title depends on the stored user: with no user or no mobile it reads as binding,
        // otherwise as changing.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        ((TextView) findViewById(R.id.title_tv)).setText(tmUser == null || TextUtils.isEmpty(tmUser.getMobile()) ? "绑定手机号" : "更换手机号");
        // Back and skip are hidden. The screen closes after a result, or through back_rl when the
        // layout sends that click to onClick.
        findViewById(R.id.back_tv).setVisibility(View.GONE);
        findViewById(R.id.tv_skip).setVisibility(View.GONE);
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        bindButton = findViewById(R.id.bind_btn);
        validateCodeBtn.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // back_rl arrives through a layout onClick attribute, the other two through the listeners
        // set in onCreate. Any other id is ignored.
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.validate_code_btn) {
            getValidateCode();
        } else if (v.getId() == R.id.bind_btn) {
            changeMobile();
        }
    }

    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();
        // A single format check covers both cases. The message then tells an empty field apart
        // from a malformed number.
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(TextUtils.isEmpty(mobile) ? R.string.common_mobile_is_null : R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_CHANGE_MOBILE);
        // Disabled before the request so a second tap cannot send another code.
        // ValidateCodeCountDown enables it again on failure or when the countdown ends.
        validateCodeBtn.setEnabled(false);
        TMModelManager.getInstance(this).getValidateCode(jsonObject.toString(), new ValidateCodeCountDown(this, validateCodeBtn, "验证码"));
    }

    private void changeMobile() {
        String mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(TextUtils.isEmpty(mobile) ? R.string.common_mobile_is_null : R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The stored user supplies member_code for the request, and later the token and app name
        // that carry over into the updated user.
        final TMUser tmUser = TMSharedPUtil.getTMUser(this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", validateCode);
        // A new TMEncryptBean leaves tempEncrypt false, so the headers carry tmencrypt "0" with a
        // fresh stamp.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).changeMobile(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                JsonObject resObject = gson.fromJson(response, JsonObject.class);
                // A body that parses to null, or that has no code, is reported as a network error.
                if (resObject == null || !resObject.has("code")) {
                    Toast.makeText(BindMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                int code = resObject.get("code").getAsInt();
                // Success needs code 200 and data.member_info. A 200 without member_info falls
                // through to the failure message below.
                if (code == 200 && resObject.has("data") && resObject.getAsJsonObject("data").has("member_info")) {
                    TMUser user = gson.fromJson(resObject.getAsJsonObject("data").getAsJsonObject("member_info"), TMUser.class);
                    // The token and app name are copied from the previously stored user before the
                    // new user is saved over it.
                    user.setToken(tmUser.getToken());
                    user.setAppName(tmUser.getAppName());
                    TMSharedPUtil.saveTMUser(BindMobileActivity.this, user);
                    Toast.makeText(BindMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // Screens subscribed to this event react to it: the user center refreshes its
                    // header, and the code login screen closes once a user is stored.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    finish();
                    return;
                }
                Toast.makeText(BindMobileActivity.this, resObject.has("msg") ? resObject.get("msg").getAsString() : "绑定失败", Toast.LENGTH_LONG).show();
                // Codes 501 to 549 end the session: the stored user is cleared, listeners are
                // told, and the screen closes. For example, 502 logs out, while 550 only shows the
                // message.
                if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(BindMobileActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(BindMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            // Nothing needs resetting on cancel, because the bind button is never disabled.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Runs after the base has coloured the header. bindButton exists by then because initTheme
        // first runs from onResume, after onCreate.
        bindButton.setBackground(createCommonButton(themeColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped through the static TMCountDown so it does not outlive this
        // screen.
        TMCountDown.cancel();
    }
}
