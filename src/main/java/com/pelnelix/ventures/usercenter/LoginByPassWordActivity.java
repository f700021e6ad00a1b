/*
 * Password login screen. On every resume it fetches server config flags that turn on a captcha, a
 * custom password keyboard, a mobile-binding hint and a block on profile editing. A password login
 * sends a JSON request through TMModelManager.login, and a third-party login sends one through
 * TMUserAjaxModelImpl. On success either call can open BindMobileNewActivity or post a
 * ModifyMemberSuccessEvent, and this activity finishes itself when it receives that event. State
 * is shared across these paths through fields: appVerify and round_verify tie the captcha image to
 * the login request, and thirdhashMap carries a third-party result into the main-thread handler.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;
import com.pelnelix.ventures.usercenter.view.PcMianzheshenminActivity;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogLoading;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click listener for the login, switch-mode, forgot-password and agreement views,
 * and the checked-change listener for the show-password box only; the agree box uses its own
 * anonymous listener.
 */
public class LoginByPassWordActivity extends UCBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private DialogLoading mDialogLoading;
	private EditText mobileEt;
	private EditText passwordEt;
	private EditText verifyEt;
    /**
     * Set true only by getConfig when the "appVerify" entry is "1", and never reset in this class,
     * so once on, the captcha stays required for the activity's life.
     */
    boolean appVerify = false;
    /**
     * Set from the "appBindMobile" config entry and only forwarded as an extra to
     * BindMobileNewActivity.
     */
    boolean appBindMobile = false;
	private LinearLayout llVerify;
	private ImageView imageVerify;
	private Button loginBtn;
	private ImageView weichatThirhLogin, qqThirhLogin, weiboThirhLogin;
	private TextView forgetPasswordTv;
	private TextView loginByValidateCodeTv;
	private TextView passwordPrivacyAgreement;
	private TextView validate_privacy_agreemen_yinshi;
	private CheckBox agreeRb;
	private CheckBox showOrHidePasswordCb;
	private TMModelManager tmModelManager;
    /**
     * Holds the map from the last third-party login callback until thirdMHandler reads it; a
     * second completion before the message is handled overwrites it.
     */
    private HashMap<String,Object> thirdhashMap;
    /**
     * Token sent with the captcha answer; getVerify replaces it every time it loads an image, so
     * only the value behind the most recently loaded image matches what the user sees.
     */
    private String round_verify;
    /**
     * When true, both login paths skip the bind-mobile screen even if the user has no mobile
     * number.
     */
    private boolean cantEditInformation;
    /**
     * True only when the latest config response enabled the custom keyboard for the password
     * field.
     */
    private boolean needAppKeyboardRecord;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_password_new);
		initView();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before each config fetch so the keyboard flag reflects only the newest response.
        needAppKeyboardRecord = false;
        getConfig();
    }

    /**
     * Expects a body shaped like {"code":200,"data":{"data":[{"key":...,"value":...}]}}; every
     * entry whose value is "1" sets the flag for its key, e.g. [{"key":"appVerify","value":"1"}]
     * sets appVerify, loads a captcha and shows its row. Entries with other keys or values are
     * ignored, and flags already true are not cleared.
     */
    private void getConfig(){
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if(null != jsonObject) {
                    // A body without "code" returns here, so checkNeedAppKeyboardRecord is not
                    // called for it.
                    if(!jsonObject.has("code")) {
                        return;
                    }
                    int code = jsonObject.get("code").getAsInt();
                    if(200 == code && jsonObject.has("data")) {
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        if (data.has("data")) {
                            JsonArray array = data.getAsJsonArray("data");
                            if (array != null && array.size()>0) {
                                for (int i = 0; i < array.size(); i++) {
                                    // Each entry is read as an object with string "key" and
                                    // "value" members; an entry lacking them throws inside this
                                    // callback.
                                    if (array.get(i).getAsJsonObject().get("key").getAsString().equals("appVerify")
                                            && array.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                        appVerify = true;
                                        getVerify();
                                        llVerify.setVisibility(View.VISIBLE);
                                    }
                                    if (array.get(i).getAsJsonObject().get("key").getAsString().equals("appBindMobile")
                                            && array.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                        appBindMobile = true;
                                    }
                                    if (array.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")
                                            && array.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                        cantEditInformation = true;
                                    }
                                    // With the custom keyboard on, each tap on the password field
                                    // builds a new KeyBoardDialogUtils bound to passwordEt and
                                    // shows it.
                                    if (array.get(i).getAsJsonObject().get("key").getAsString().equals("appKeyboardRecord")
                                            && !TextUtils.isEmpty(array.get(i).getAsJsonObject().get("value").getAsString())
                                            && array.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                        needAppKeyboardRecord = true;
                                        passwordEt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                KeyBoardDialogUtils keyBoardDialogUtils = new KeyBoardDialogUtils(LoginByPassWordActivity.this, passwordEt);
                                                keyBoardDialogUtils.show(passwordEt);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // Runs for any parsed response that has a code, including non-200 codes, so
                    // the field's touch state is always settled.
                    checkNeedAppKeyboardRecord();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A failed fetch falls back to normal keyboard input for the password field.
                needAppKeyboardRecord = false;
                checkNeedAppKeyboardRecord();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Runs only when the custom keyboard is off. The field is marked non-clickable, undoing the
     * clickable state that setOnClickListener gives it, and stays focusable in touch mode so the
     * system keyboard still opens on focus.
     */
    private void checkNeedAppKeyboardRecord(){
        if(!needAppKeyboardRecord){
            passwordEt.setClickable(false);
            passwordEt.setFocusableInTouchMode(true);
        }
    }

    private void getVerify() {
        // Android id plus current milliseconds, so each call yields a new token; e.g. id "abc" at
        // time 1000 gives "abc1000".
        round_verify = TMAndroid.getAndroidId(this) + System.currentTimeMillis();
        String api = TMServerConfig.BASE_URL + "/member/login/getVerify?round_verify=" + round_verify;
        // Glide fetches the image from a URL that carries the new token as a query parameter.
        Glide.with(this).load(api).into(imageVerify);
    }

	private void initView() {
		mDialogLoading = new DialogLoading(this);
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		verifyEt = (EditText) findViewById(R.id.verify_et);
		llVerify = (LinearLayout) findViewById(R.id.llVerify);
		imageVerify = (ImageView) findViewById(R.id.imageVerify);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginByValidateCodeTv = (TextView) findViewById(R.id.login_by_validate_code_tv);
		forgetPasswordTv = (TextView) findViewById(R.id.forget_password_tv);
		passwordPrivacyAgreement = (TextView)findViewById(R.id.password_privacy_agreement);
		agreeRb = (CheckBox) findViewById(R.id.agree_protocol_rb);
		showOrHidePasswordCb = (CheckBox) findViewById(R.id.show_password_cb);
		showOrHidePasswordCb.setOnCheckedChangeListener(this);
		// Login stays disabled until the agreement box is checked, and the listener below keeps
		// the button's state equal to the box's state.
		loginBtn.setEnabled(false);
		agreeRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				loginBtn.setEnabled(isChecked ? true : false);
			}
		});

		weichatThirhLogin = findViewById(R.id.weichatThirhLogin);
		qqThirhLogin = findViewById(R.id.qqThirhLogin);
		weiboThirhLogin = findViewById(R.id.weiboThirhLogin);

        // Each third-party button is shown only when its app id is non-empty, and the whole row is
        // hidden when all three ids are empty.
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID)){
            Log.i("shareConfig", "WX_APP_ID: "+LoginConstant.WX_APP_ID);
            weichatThirhLogin.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID)){
            Log.i("shareConfig", "QQ_APP_ID: "+LoginConstant.QQ_APP_ID);
            qqThirhLogin.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID)){
            Log.i("shareConfig", "WB_APP_ID: "+LoginConstant.WB_APP_ID);
            weiboThirhLogin.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(LoginConstant.WX_APP_ID) && TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && TextUtils.isEmpty(LoginConstant.WB_APP_ID)){
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);
        }

		// Tapping the captcha loads a fresh image and replaces round_verify, so an answer typed
		// for the old image will no longer match.
		imageVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerify();
			}
		});
		loginBtn.setOnClickListener(this);
		loginByValidateCodeTv.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		passwordPrivacyAgreement.setOnClickListener(this);
		tmModelManager = TMModelManager.getInstance(this);
        validate_privacy_agreemen_yinshi = (TextView)findViewById(R.id.validate_privacy_agreemen_yinshi);
        // throttleFirst drops any further taps within one second of an accepted tap, so a double
        // tap opens only one agreement screen.
        RxView.clicks(validate_privacy_agreemen_yinshi)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())//点击事件在主线程中执行
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                            goToPcMianzheshenminActivity();
                    }
                });

		findViewById(R.id.tool_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        // The number passed to thirdLoginNew selects the provider inside LoginUtil; these three
        // buttons pass 2, 1 and 3.
        RxView.clicks(weichatThirhLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())//点击事件在主线程中执行
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        thirdLoginNew(2);
                    }
                });

        RxView.clicks(qqThirhLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())//点击事件在主线程中执行
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        thirdLoginNew(1);
                    }
                });
        RxView.clicks(weiboThirhLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())//点击事件在主线程中执行
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        thirdLoginNew(3);
                    }
                });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			loginByPassword();
		} else if (v.getId() == R.id.login_by_validate_code_tv) {
			// Leaving for code-based login just closes this screen.
			finish();
		} else if (v.getId() == R.id.forget_password_tv) {
			startActivity(new Intent(this, ForgetPasswordNewActivity.class));
		} else if (v.getId() == R.id.password_privacy_agreement) {
			Intent intent = new Intent();
			// This agreement link passes type "b", while the link handled by
			// goToPcMianzheshenminActivity passes "1", so the two open different content in the
			// same activity.
			intent.putExtra("type", "b");
			intent.setClass(this, PcMianzheshenminActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.back_rl) {
			finish();
		}
	}

	/**
	 * Finishes on any ModifyMemberSuccessEvent, including the one this screen posts after its own
	 * successful login.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showMemberInfo(ModifyMemberSuccessEvent event){
		finish();
	}


	private void goToPcMianzheshenminActivity(){
		Intent intent = new Intent();
		intent.putExtra("type", "1");
		intent.setClass(this, PcMianzheshenminActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks run in order (mobile, password, then the captcha only when appVerify is set), and the
	 * first empty field shows a toast and stops before any request is sent.
	 */
	private void loginByPassword() {
		String mobile = mobileEt.getText().toString();
		String password = passwordEt.getText().toString();
		String verify = verifyEt.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, getString(R.string.common_password_is_null), Toast.LENGTH_LONG).show();
			return;
		}
        if (appVerify && TextUtils.isEmpty(verify)) {
            Toast.makeText(this, getString(R.string.common_verify_is_null), Toast.LENGTH_LONG).show();
            return;
        }
		JsonObject object = new JsonObject();
		object.addProperty("mobile", mobile);
		object.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
		object.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
		object.addProperty("code", "");
		object.addProperty("password", password);
        // The captcha answer and its round_verify are sent together only when the captcha is on;
        // both must belong to the same image.
        if (appVerify) {
            object.addProperty("round_verify", round_verify);
            object.addProperty("verify", verify);
        }
		object.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);
		// The loading dialog shown here is dismissed in every callback.
		mDialogLoading.show();
		tmModelManager.login(object.toString(), new TMUserCallback<TMUser>() {
			@Override
			public void onNext(Object tag, int code, String msg, TMUser tmUser) {
				if (mDialogLoading != null && mDialogLoading.isShowing()) {
					mDialogLoading.dismiss();
				}
				// On a non-200 code the server message is shown and a new captcha is loaded, so
				// the next attempt uses a new round_verify.
				if (code != 200) {
					Toast.makeText(LoginByPassWordActivity.this, msg, Toast.LENGTH_LONG).show();
                    getVerify();
					return;
				}
				// A successful login for a user with no mobile number, when editing is allowed,
				// opens the bind screen with member_code; this screen stays open. Otherwise the
				// posted event makes showMemberInfo finish this screen.
				if (TextUtils.isEmpty(tmUser.getMobile()) && cantEditInformation == false) {
					Intent intent = new Intent(LoginByPassWordActivity.this, BindMobileNewActivity.class);
                    intent.putExtra("member_code", tmUser.getMember_code());
                    intent.putExtra("appBindMobile", appBindMobile);
					startActivity(intent);
				} else {
					Toast.makeText(LoginByPassWordActivity.this, msg, Toast.LENGTH_LONG).show();
					EventBus.getDefault().post(new ModifyMemberSuccessEvent());
				}
			}

			@Override
			public void onError(Object tag, Throwable e) {
				Toast.makeText(LoginByPassWordActivity.this, getString(R.string.common_login_fail), Toast.LENGTH_LONG).show();
                // A failed request also reloads the captcha.
                getVerify();
				if (mDialogLoading != null && mDialogLoading.isShowing()) {
					mDialogLoading.dismiss();
				}
			}

			@Override
			public void onCancel(Object tag, Throwable e) {
				if (mDialogLoading != null && mDialogLoading.isShowing()) {
					mDialogLoading.dismiss();
				}
			}
		});
	}

    /**
     * LoginUtil reports through the listener below. On completion the map is stored in a field and
     * a what=0 message is sent, so the server call runs on the handler's thread.
     */
    private void thirdLoginNew(int loginType) {
        LoginUtil.Login(loginType, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, HashMap<String, Object> hashMap) {
                thirdhashMap = hashMap;
                Message message = new Message();
                message.what = 0;
                thirdMHandler.sendMessage(message);
            }

            @Override
            public void onError(int type, String str) {
                Toast.makeText(LoginByPassWordActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(int type) {
                Toast.makeText(LoginByPassWordActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler thirdMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //三方登录放在主线程中进行（调用原登录方法和拿到登录结果）
            switch (msg.what) {
                case 0:
                    thirdTMLoginUtilCancel(thirdhashMap);
                    break;
            }
        }
    };

    /**
     * The map must carry String "uid", "member_name" and "head_pic" entries, and Integer "type"
     * and "sex" entries, because the casts below unbox type and sex.
     */
    private void thirdTMLoginUtilCancel(HashMap<String, Object> hashMap){
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject object = new JsonObject();
        object.addProperty("uid", (String) hashMap.get("uid"));
        object.addProperty("type", (int) hashMap.get("type"));//1代表QQ登录2代表微信登录
        object.addProperty("member_nickname", (String)hashMap.get("member_name"));
        // openid is added only when the reported type is 2.
        if ((int) hashMap.get("type")==2) {
            object.addProperty("openid", (String)hashMap.get("openid"));
        }
        object.addProperty("head_pic", (String)hashMap.get("head_pic"));
        object.addProperty("sex", (int)hashMap.get("sex"));
        object.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        object.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);
        // This request carries the header produced by a new TMEncryptBean.
        TMUserAjaxModelImpl.getInstance(this,tmEncryptBean.getEncryptHeader()).thirdLoginNotRequestPhone(object.toString(), new RxStringCallback() {

            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext");
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if(null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    Intent intent;
                    // For code 200 the body needs data.member_info. When a token is present, the
                    // user gets the token and optional appname, is saved and the success event is
                    // posted. If that user has no mobile and editing is allowed, the bind screen
                    // also opens with the request JSON.
                    if(200 == code) {
                        if(!jsonObject.has("data")) {
                            return;
                        }
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        if(null != data && data.has("member_info")) {
                            TMUser user = gson.fromJson(data.getAsJsonObject("member_info").toString(), TMUser.class);
                            if (data.has("token") && user!=null) {
                                if (data.has("appname")) {
                                    user.setAppName(data.get("appname").getAsString());
                                }
                                user.setToken(data.get("token").getAsString());
                                TMSharedPUtil.saveTMUser(LoginByPassWordActivity.this, user);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                            }
                            if (null != user  && TextUtils.isEmpty(user.getMobile()) && cantEditInformation == false) {
                                intent = new Intent(LoginByPassWordActivity.this, BindMobileNewActivity.class);
                                intent.putExtra("data", object.toString());
                                intent.putExtra("appBindMobile", appBindMobile);
                                startActivity(intent);
                                return;
                            }
                        }
                        // A 200 response never reaches the message toast, even when member_info or
                        // the token is missing.
                        return;
                    } else if(510 == code && cantEditInformation == false) {
                        intent = new Intent(LoginByPassWordActivity.this, BindMobileNewActivity.class);
                        intent.putExtra("data", object.toString());
                        intent.putExtra("appBindMobile", appBindMobile);
                        startActivity(intent);
                        return;
                    }
                    Toast.makeText(LoginByPassWordActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginByPassWordActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
			}

			@Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(LoginByPassWordActivity.this, "网络错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel(Object tag, Throwable e) {
                Toast.makeText(LoginByPassWordActivity.this, "请求取消", Toast.LENGTH_LONG).show();
			}
        });
    }



	/**
	 * Listener of the show-password box. It switches the password field between plain and masked
	 * text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initView, so a destroyed screen no longer receives
		// success events.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void initTheme() {
		super.initTheme();
		// Called through the base class; it uses loginBtn, so it needs initView to have run
		// already.
		loginBtn.setBackground(createCommonButton(themeColor));

		ImageView imageView = (ImageView) findViewById(R.id.tool_back_iv);
		if (null != imageView){
			// The title text color must be a string Color.parseColor accepts, or it throws
			// IllegalArgumentException.
			imageView.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
		}

		// A local lookup of the same view as the field, tinted with the title color when it
		// exists.
		TextView loginByValidateCodeTv = findViewById(R.id.login_by_validate_code_tv);
		if (loginByValidateCodeTv != null){
			loginByValidateCodeTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
		}
	}
}
