/*
 * Reuses the forgot-password screen under a change-password title, filling in the logged-in
 * member's number and locking it.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

/**
 * 修改密码：与找回密码相同，用登录的会员绑定的手机号接收验证码。
 */
public class ModifyPasswordMobileActivity extends ForgetPasswordNewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("修改密码");
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        // With no stored user or no mobile, the field stays editable, as it is in forgot password.
        if (tmUser != null && tmUser.getMobile() != null) {
            mobileEt.setText(tmUser.getMobile());
            mobileEt.setEnabled(false);
        }
    }
}
