/*
 * Resets the password of the account tied to a mobile number. The code button checks the number's
 * format and requests a code with the forget-password purpose, passing a ValidateCodeCountDown
 * built around that button as the callback. Submit checks that the mobile, code and password
 * fields are non-empty, in that order, then sends all three to updatePassword. The screen finishes
 * only on code 200. The shared TMCountDown is cancelled in onDestroy.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.usercenter.ValidateCodeCountDown;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * 找回密码：手机号收到的验证码加新密码，设为该手机号账号的密码。
 */
public class ForgetPasswordNewActivity extends UCBaseActivity {

    protected TextView titleTv;
    protected EditText mobileEt;
    private EditText validateCodeEt;
    private EditText passwordEt;
    private TextView validateCodeBtn;
    private Button submitBtn;
    /**
     * Fetched once in onCreate and reused for both requests.
     */
    private TMModelManager tmModelManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);
        tmModelManager = TMModelManager.getInstance(this);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("找回密码");
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        passwordEt = findViewById(R.id.password_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        submitBtn = findViewById(R.id.submit_btn);
        validateCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.validate_code_btn) {
            getValidateCode();
        } else if (v.getId() == R.id.submit_btn) {
            updatePassword();
        }
    }

    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();
        // This path checks the format with TMAccountValidatorUtil. An empty field gets
        // common_mobile_is_null, and a non-empty invalid one gets common_mobile_not_incorrect.
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(TextUtils.isEmpty(mobile) ? R.string.common_mobile_is_null : R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // State 2 marks the code as being for password recovery, not login (1) or a mobile change
        // (3).
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_FORGET_PASSWORD);
        // Disabled before the request; nothing in this class turns it back on.
        validateCodeBtn.setEnabled(false);
        tmModelManager.getValidateCode(jsonObject.toString(), new ValidateCodeCountDown(this, validateCodeBtn, "获取验证码"));
    }

    private void updatePassword() {
        String mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();
        String password = passwordEt.getText().toString();
        // 0 means no error. The first empty field, in the order mobile, code, password, picks the
        // message. Example: mobile filled, code and password empty gives
        // common_validate_code_is_null.
        int resid = 0;
        // Submit checks only for emptiness, not the mobile format that getValidateCode enforces.
        if (TextUtils.isEmpty(mobile)) {
            resid = R.string.common_mobile_is_null;
        } else if (TextUtils.isEmpty(validateCode)) {
            resid = R.string.common_validate_code_is_null;
        } else if (TextUtils.isEmpty(password)) {
            resid = R.string.common_password_is_null;
        }
        if (resid != 0) {
            Toast.makeText(this, getString(resid), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", validateCode);
        jsonObject.addProperty("password", password);
        tmModelManager.updatePassword(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                // The server message is shown for every response. Only code 200 closes the screen,
                // so after a wrong code the input stays for another try.
                Toast.makeText(ForgetPasswordNewActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                if (response.getCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A transport failure shows the generic common_modify_fail text instead of a
                // server message.
                Toast.makeText(ForgetPasswordNewActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        submitBtn.setBackground(createCommonButton(themeColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on the class rather than an instance, so it cancels whatever TMCountDown is
        // running when this screen is destroyed.
        TMCountDown.cancel();
    }
}
