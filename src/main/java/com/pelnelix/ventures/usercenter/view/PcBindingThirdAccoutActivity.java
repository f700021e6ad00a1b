/*
 * Shows and changes which third-party logins are linked to the stored member. A row is hidden when
 * its platform's app id is empty, and each label reads the member's wx, qq or wb field from
 * TMSharedPUtil. Tapping a linked row sends an unbind request at once. Tapping an unlinked row
 * first runs LoginUtil authorisation for that platform, and bind then sends the returned identity.
 * Both requests share resultCallback, which saves the member_info returned on success, posts
 * ModifyMemberSuccessEvent and redraws the labels.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 第三方账号绑定：微信（2）、QQ（1）、微博（3）。未绑定的点击后授权并绑定到登录的会员，
 * 已绑定的点击后解绑。只列出配置了应用 id 的平台。
 */
public class PcBindingThirdAccoutActivity extends UCBaseActivity {

    /**
     * The same value is passed to LoginUtil.Login and sent as the request's type field.
     */
    private static final int TYPE_QQ = 1, TYPE_WX = 2, TYPE_WB = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_binding_third);
        ((TextView) findViewById(R.id.title_tv)).setText("第三方账号绑定");
        // Only visibility changes; listeners are still set on hidden rows, but a GONE view
        // receives no taps.
        findViewById(R.id.wx_rl).setVisibility(TextUtils.isEmpty(LoginConstant.WX_APP_ID) ? View.GONE : View.VISIBLE);
        findViewById(R.id.qq_rl).setVisibility(TextUtils.isEmpty(LoginConstant.QQ_APP_ID) ? View.GONE : View.VISIBLE);
        findViewById(R.id.wb_rl).setVisibility(TextUtils.isEmpty(LoginConstant.WB_APP_ID) ? View.GONE : View.VISIBLE);
        findViewById(R.id.wx_rl).setOnClickListener(this);
        findViewById(R.id.qq_rl).setOnClickListener(this);
        findViewById(R.id.wb_rl).setOnClickListener(this);
        // Labels come from the stored member, so they show the last saved state rather than a
        // fresh server query.
        showBindState();
    }

    private void showBindState() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        ((TextView) findViewById(R.id.wx_state_tv)).setText(TextUtils.isEmpty(tmUser.getWx()) ? "未绑定" : "已绑定");
        ((TextView) findViewById(R.id.qq_state_tv)).setText(TextUtils.isEmpty(tmUser.getQq()) ? "未绑定" : "已绑定");
        ((TextView) findViewById(R.id.wb_state_tv)).setText(TextUtils.isEmpty(tmUser.getWb()) ? "未绑定" : "已绑定");
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so the decision uses the member saved by the latest result, not one
        // cached at start.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.wx_rl) {
            bindOrCancel(TYPE_WX, tmUser.getWx());
        } else if (v.getId() == R.id.qq_rl) {
            bindOrCancel(TYPE_QQ, tmUser.getQq());
        } else if (v.getId() == R.id.wb_rl) {
            bindOrCancel(TYPE_WB, tmUser.getWb());
        }
    }

    private void bindOrCancel(int type, String bound) {
        // A non-empty field means linked, and an empty or null one means not linked. Example: the
        // wx field is set, so tapping the WeChat row unbinds with type 2.
        if (!TextUtils.isEmpty(bound)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("member_code", TMSharedPUtil.getTMUser(this).getMember_code());
            jsonObject.addProperty("type", type);
            TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).cancelBindInfo(jsonObject.toString(), resultCallback);
            return;
        }
        // Each authorisation callback posts its work to the UI thread with runOnUiThread before
        // touching views or sending the bind request.
        LoginUtil.Login(type, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int loginType, final HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bind(hashMap);
                    }
                });
            }

            @Override
            public void onError(int loginType, String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(int loginType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads fixed keys from the LoginUtil result. uid, openid, member_name and head_pic must be
     * Strings and type an Integer, or the casts throw ClassCastException. A missing type throws
     * NullPointerException on unboxing.
     */
    private void bind(HashMap<String, Object> hashMap) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", TMSharedPUtil.getTMUser(this).getMember_code());
        jsonObject.addProperty("uid", (String) hashMap.get("uid"));
        jsonObject.addProperty("type", (int) hashMap.get("type"));
        jsonObject.addProperty("openid", (String) hashMap.get("openid"));
        // The map's member_name value is sent under the key member_nickname.
        jsonObject.addProperty("member_nickname", (String) hashMap.get("member_name"));
        jsonObject.addProperty("head_pic", (String) hashMap.get("head_pic"));
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).bindOtherLoginInfo(jsonObject.toString(), resultCallback);
    }

    /** 绑定、解绑的结果带回会员信息，存下后刷新 */
    private final RxStringCallback resultCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            Gson gson = new Gson();
            JsonObject resObject = gson.fromJson(response, JsonObject.class);
            // Gson yields null for an empty body. That case, and a body without code, get the same
            // toast as a transport failure.
            if (resObject == null || !resObject.has("code")) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                return;
            }
            int code = resObject.get("code").getAsInt();
            // The server message, or an empty toast when there is no msg, is shown for every
            // parsed response.
            Toast.makeText(PcBindingThirdAccoutActivity.this, resObject.has("msg") ? resObject.get("msg").getAsString() : "", Toast.LENGTH_LONG).show();
            // Requires data.member_info as well as code 200; a 200 without it shows the message
            // and changes nothing.
            if (code == 200 && resObject.has("data") && resObject.getAsJsonObject("data").has("member_info")) {
                TMUser old = TMSharedPUtil.getTMUser(PcBindingThirdAccoutActivity.this);
                TMUser user = gson.fromJson(resObject.getAsJsonObject("data").getAsJsonObject("member_info"), TMUser.class);
                // Token and app name are copied from the stored member, so they survive the
                // replacement even if member_info omits them.
                user.setToken(old.getToken());
                user.setAppName(old.getAppName());
                TMSharedPUtil.saveTMUser(PcBindingThirdAccoutActivity.this, user);
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showBindState();
            } else if (code >= 501 && code < 550) {
                TMSharedPUtil.clearTMUser(PcBindingThirdAccoutActivity.this);
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                finish();
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };
}
