/*
 * Signs a member in with a phone number and an SMS code. The member requests a code for
 * TYPE_LOGIN, with a countdown on the button, then sends the login with an empty password. The
 * screen subscribes to ModifyMemberSuccessEvent from onCreate to onDestroy. It closes when such an
 * event finds a stored user, whichever screen caused it.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码登录（应用的登录入口，action "<包名>.usercenter.login"）：手机号和短信验证码登录，
 * 也可转到密码登录。任一方式登录成功后发出 ModifyMemberSuccessEvent，本页随之关闭。
 */
public class LoginByValidateCodeActivity extends UCBaseActivity {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button loginBtn;
    /**
     * Held for both the code request and the login request.
     */
    private TMModelManager tmModelManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_validate_code);
        // The check avoids the error EventBus raises when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tmModelManager = TMModelManager.getInstance(this);
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        loginBtn = findViewById(R.id.login_btn);
        validateCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.login_by_password_tv).setOnClickListener(this);
        findViewById(R.id.tool_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.validate_code_btn) {
            getValidateCode();
        } else if (v.getId() == R.id.login_btn) {
            loginByValidateCode();
        } else if (v.getId() == R.id.login_by_password_tv) {
            // The password screen opens on top of this one. When that login succeeds, the event
            // closes this screen too.
            startActivity(new Intent(this, LoginByPassWordActivity.class));
        } else if (v.getId() == R.id.tool_back_iv || v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();
        // Emptiness is checked before format, so an empty field gets its own message.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
        // Disabled until ValidateCodeCountDown enables it again, either on failure or when the
        // 60-second countdown ends.
        validateCodeBtn.setEnabled(false);
        tmModelManager.getValidateCode(jsonObject.toString(), new ValidateCodeCountDown(this, validateCodeBtn, "获取验证码"));
    }

    private void loginByValidateCode() {
        String mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();
        // Only emptiness is checked here, not the number's format.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("mobile", mobile);
        // state marks this as a code login. The password field is still sent, as an empty string.
        object.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        // Requires a stored base config, since its site code is read directly.
        object.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        object.addProperty("code", validateCode);
        object.addProperty("password", "");
        object.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);
        // Disabled for the duration of the request to block repeated logins. Every callback path
        // enables it again.
        loginBtn.setEnabled(false);
        tmModelManager.login(object.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMUser tmUser) {
                loginBtn.setEnabled(true);
                // The server's message is shown whether the login succeeded or failed.
                Toast.makeText(LoginByValidateCodeActivity.this, msg, Toast.LENGTH_LONG).show();
                // This method does not store tmUser itself. The event closes the screen only if
                // getTMUser finds a stored user by the time it is handled.
                if (code == 200 && tmUser != null) {
                    // 也关闭本页（showMemberInfo）
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                loginBtn.setEnabled(true);
                // Transport errors show a generic login failure, because no server message exists.
                Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_login_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                loginBtn.setEnabled(true);
            }
        });
    }

    /** 登录成功（本页、密码登录或绑定手机号后）时关闭 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        // The same event is posted after a session is cleared, so this check keeps the screen open
        // on logout.
        if (TMSharedPUtil.getTMUser(this) != null) {
            finish();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        loginBtn.setBackground(createCommonButton(themeColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running code countdown so it does not outlive the screen.
        TMCountDown.cancel();
        // Pairs with the registration in onCreate. The check skips unregistering when registration
        // never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
