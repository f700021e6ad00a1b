/*
 * Lets a user attach a mobile number to an account. The number is checked locally, an SMS
 * validation code is requested with a 60-step countdown on the code button, and the number and
 * code are then sent to bind either a third-party login or a system account. initIntent picks the
 * bind path from the launching Intent, and initView wires throttled click streams to
 * getValidateCode and goBindMobile; goBindMobile validates the input and dispatches by type. On a
 * successful bind, the returned member_info is stored as the current TMUser with its token, and a
 * ModifyMemberSuccessEvent is posted on EventBus. The hardware back key is swallowed, and leaving
 * a system-account bind while the stored user still has no mobile clears that user.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on UCBaseActivity for themeColor, TAG, createCommonButton and the onClick and initTheme
 * hooks overridden below.
 */
public class BindMobileNewActivity extends UCBaseActivity {
    private EditText mobileEt;
    private EditText validateCodeEt;

    private TextView validateCodeBtn;
    private Button bindButton;
    private TextView tvSkip;

    /**
     * Only values 1 and 2 trigger a bind request. With type 0 the screen finishes at its start.
     */
    private int type = 0; // 0默认状态，1第三方登录的，2系统登录的

    /**
     * Third-party login payload parsed from the "data" extra; bindThirdAccount adds mobile and
     * code to this same object and sends it whole.
     */
    private JsonObject jsonCode;
    /**
     * Filled only from the "member_code" extra and sent with a system-account bind.
     */
    private String memberCode;
    /**
     * Defaults to false; when true, initView hides the back arrow image.
     */
    private boolean appBindMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);

        // initIntent has to run first because initView reads appBindMobile.
        initIntent();
        initView();
    }

    /**
     * Extras are checked in priority order: "data", then "member_code". If neither is present the
     * activity finishes, but initView still runs afterwards in onCreate. "appBindMobile" comes with
     * either.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("data")) {//是否是第三方登录过来的
            jsonCode = new Gson().fromJson(intent.getStringExtra("data"), JsonObject.class);
            type = 1;
        } else if (null != intent && intent.hasExtra("member_code")) {//是否存系统用户登录过来的
            memberCode = intent.getStringExtra("member_code");
            type = 2;
        } else {
            finish();
        }
        //是否是应用要求绑定手机号
        appBindMobile = null != intent && intent.getBooleanExtra("appBindMobile", false);
    }

    /**
     * Looks up the views, then attaches throttled click streams and a watcher that enables the
     * code button only for a valid mobile number.
     */
    private void initView() {
        TextView title_tv = findViewById(R.id.title_tv);
        if (null != title_tv) {
            title_tv.setText("绑定手机号");
        }
        TextView back_tv = findViewById(R.id.back_tv);
        if (null != back_tv) {
            back_tv.setVisibility(View.GONE);
        }
        ImageView common_back_iv = findViewById(R.id.common_back_iv);
        if (appBindMobile) {
            common_back_iv.setVisibility(View.GONE);
        }


        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        bindButton = findViewById(R.id.bind_btn);
        tvSkip = findViewById(R.id.tv_skip);
        // Hidden from the start, so the finish handler attached to it below fires only while it is
        // visible.
        tvSkip.setVisibility(View.GONE);

        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // double tap sends one code request rather than two.
        RxView.clicks(validateCodeBtn).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getValidateCode();
            }
        });

        // The same throttling keeps a double tap from sending two bind requests.
        RxView.clicks(bindButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                goBindMobile();
            }
        });
        RxView.clicks(tvSkip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // Runs after every edit, so the code button's enabled state always follows whether the
        // whole current text passes isMobile.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TMAccountValidatorUtil.isMobile(s.toString())) {
                    validateCodeBtn.setEnabled(true);
                } else {
                    validateCodeBtn.setEnabled(false);
                }

            }
        });
    }

    /**
     * resid stays 0 only when the request is sent; otherwise it holds the message for the first
     * failed check, which is shown at the end.
     */
    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();

        int resid = 0;
        if (TextUtils.isEmpty(mobile)) {
            resid = R.string.common_mobile_is_null;
        } else if (!TMAccountValidatorUtil.isMobile(mobile)) {
            resid = R.string.common_mobile_not_incorrect;
        } else {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);

            TMModelManager.getInstance(BindMobileNewActivity.this).getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
                @Override
                public void onNext(Object tag, int code, String msg, TMValidateCode data) {
                    // The response object carries its own code; any value other than 200 shows the
                    // server message and leaves the button unchanged.
                    if (data.getCode() != 200) {
                        Toast.makeText(BindMobileNewActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Consumer.accept declares Exception, hence the try; the button is
                            // disabled before the countdown starts so it cannot be tapped again.
                            RxView.enabled(validateCodeBtn).accept(false);
                        } catch (Exception e) {
                        }
                        // 倒计时开始
                        TMCountDown.interval(1, new TMCountDown.IRxNext() {
                            @Override
                            public void doNext(long number) throws Exception {
                                // With ticks counting up, tick 1 shows 59, tick 59 shows 1, and
                                // tick 60 gives 0, which restores the button and stops the timer;
                                // using <= 0 also ends it if a tick goes past 60.
                                long count = 60L - number;
                                if (count <= 0) {
                                    // Re-enables the button and resets its label before
                                    // cancelling, so it is usable again once the ticking stops.
                                    RxView.enabled(validateCodeBtn).accept(true);
                                    RxTextView.text(validateCodeBtn).accept("验证码");
                                    // 倒计时结束
                                    TMCountDown.cancel();
                                } else {
                                    // The remaining seconds are formatted into the
                                    // common_validate_code_count_down string.
                                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, count));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // Send failures show a generic message, and no countdown is started.
                    Toast.makeText(BindMobileNewActivity.this, getString(R.string.common_send_validate_code_fail),
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }

        if (resid != 0) {
            Toast.makeText(BindMobileNewActivity.this, getString(resid), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in order (empty mobile, malformed mobile, empty code) and only the first failure
     * is shown; when all pass, the request is routed by type and no toast follows.
     */
    private void goBindMobile() {
        String mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();

        int resid = 0;
        if (TextUtils.isEmpty(mobile)) {
            resid = R.string.common_mobile_is_null;
        } else if (!TMAccountValidatorUtil.isMobile(mobile)) {
            resid = R.string.common_mobile_not_incorrect;
        } else if (TextUtils.isEmpty(validateCode)) {
            resid = R.string.common_validate_code_is_null;
        } else {
            if (type == 1) {
                bindThirdAccount(mobile, validateCode);
            } else if (type == 2) {
                bindSystemAccount(mobile, validateCode);
            }

        }

        if (resid != 0) {
            Toast.makeText(BindMobileNewActivity.this, getString(resid), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes mobile and code into jsonCode itself; on a retry, addProperty replaces the earlier
     * values while the rest of the third-party payload is sent unchanged.
     */
    private void bindThirdAccount(String mobile, String validateCode) {

        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        jsonCode.addProperty("mobile", mobile);
        jsonCode.addProperty("code", validateCode);

        // getInstance with a header map rebuilds the shared TMUserAjaxModelImpl client with this
        // bean's getEncryptHeader map before thirdLogin is sent.
        TMUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).thirdLogin(jsonCode.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A body that parses to null or has no "code" is reported as a network error.
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    // On 200 the user is saved only if data holds both member_info and token; if
                    // either is missing, nothing is shown and the screen stays open.
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (null != data && data.has("member_info")) {
                                TMUser tmUser = gson.fromJson(data.getAsJsonObject("member_info").toString(), TMUser.class);
                                if (data.has("token") && null != tmUser) {
                                    // appname is optional, while the token always comes from data
                                    // rather than from member_info.
                                    if (data.has("appname")) {
                                        tmUser.setAppName(data.get("appname").getAsString());
                                    }
                                    tmUser.setToken(data.get("token").getAsString());

                                    // The user is saved before the event is posted, so the stored
                                    // account is already updated when the event goes out.
                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, tmUser);
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }


                    } else if (code == 511) {
                        // For code 511, the dialog offers to go to LoginByValidateCodeActivity,
                        // which posts the event and closes this screen, or to cancel and stay on
                        // it.
                        new AlertDialog.Builder(BindMobileNewActivity.this)
                                .setMessage("绑定失败，该手机号已经被绑定，请更换手机号或者使用该手机号登录后前往“个人中心”解绑第三方账号后再进行绑定。")
                                .setPositiveButton("前往解绑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        Intent intent = new Intent(BindMobileNewActivity.this, LoginByValidateCodeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    } else {
                        // Any other code shows the server's msg text.
                        Toast.makeText(BindMobileNewActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds a new body with the member_code from the Intent and the site code from the stored
     * base config, then sends it through TMLoginedUserAjaxModelImpl with this bean's
     * getEncryptHeader map.
     */
    private void bindSystemAccount(String mobile, String validateCode) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", validateCode);
        jsonObject.addProperty("member_code", memberCode);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());

        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).bindMobile(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    // Same success rule as the third-party bind: member_info and token must both
                    // be present, or nothing happens; this path has no separate 511 branch.
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (null != data && data.has("member_info")) {
                                TMUser tmUser = gson.fromJson(data.getAsJsonObject("member_info").toString(), TMUser.class);
                                if (data.has("token") && null != tmUser) {
                                    if (data.has("appname")) {
                                        tmUser.setAppName(data.get("appname").getAsString());
                                    }
                                    tmUser.setToken(data.get("token").getAsString());

                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, tmUser);
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();

                                    // Unlike the third-party path, a system-account bind goes on
                                    // to the user center before this screen closes.
                                    Intent intent = new Intent(BindMobileNewActivity.this, UserCenterActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }


                    } else {
                        Toast.makeText(BindMobileNewActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Finishes only for the view with id back_rl; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also runs after a successful system-account bind, so the account is kept only if the
        // saved member_info carried a mobile; otherwise the user is cleared and subscribers are
        // notified.
        if (type == 2 && TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMobile())) {
            TMSharedPUtil.clearTMUser(BindMobileNewActivity.this);
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        }
    }

    /**
     * Dereferences bindButton and validateCodeBtn, so initView must have assigned them before this
     * runs.
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        View base_header_rl = findViewById(R.id.base_header_rl);
        if (null != base_header_rl){
            base_header_rl.setBackgroundColor(themeColor);
        }
        bindButton.setBackground(createCommonButton(themeColor));

        GradientDrawable gd1 = new GradientDrawable();//创建drawable
        // 13 dp converted to pixels: at density 3.0 the radius is 39 px, while the stroke width of
        // 1 is in raw pixels.
        gd1.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        gd1.setStroke(1, themeColor);
        gd1.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable gd2 = new GradientDrawable();//创建drawable
        gd2.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        gd2.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        gd2.setShape(GradientDrawable.RECTANGLE);

        // States are matched in the order they are added, and the empty set matches anything, so
        // an enabled button gets the themed outline and any other state the gray one; reversing
        // the two addState calls would make the gray outline always win.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_enabled}, gd1);
        bg.addState(new int[]{}, gd2);
        validateCodeBtn.setBackground(bg);

        // Text colors follow the same order: themeColor when enabled, gray otherwise, matching the
        // outline.
        validateCodeBtn.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled},
                new int[]{}}, new int[]{themeColor, getResources().getColor(R.color.common_light_gray_text_color3)}));

    }

    /**
     * Returning true for KEYCODE_BACK consumes both press and release, so the system back key
     * never closes this screen; every other key goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
