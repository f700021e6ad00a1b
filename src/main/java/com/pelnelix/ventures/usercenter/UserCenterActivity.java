/*
 * Shows the stored member's name and avatar, and reloads the member details at start and on every
 * ModifyMemberSuccessEvent. A config request reads the editInformation flag, which is passed to
 * the personal data screen. A member-info request fills MemberInfo and posts
 * MemberPointChangeEvent. A session-ending code clears the user and posts
 * ModifyMemberSuccessEvent, which returns here and resets the header to the logged-out state.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户中心：登录的会员的头像和昵称，点击进入个人资料；未登录时进入登录。
 * 会员的详细信息（MemberInfo）在这里从服务器取得；服务器的 editInformation 开关为 "1" 时
 * 个人资料只读。
 */
public class UserCenterActivity extends UCBaseActivity {

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView loginTv;
    /**
     * Set from the config answer. It stays false until that answer arrives, so personal data
     * opened earlier receives false.
     */
    private boolean cantEditInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // The check avoids registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((TextView) findViewById(R.id.title_tv)).setText("个人中心");
        avatarIv = findViewById(R.id.user_avatar_iv);
        nameTv = findViewById(R.id.user_name_tv);
        loginTv = findViewById(R.id.user_login_tv);
        findViewById(R.id.user_info_rl).setOnClickListener(this);
        // The config and member-info requests both start here, and either may finish first.
        getConfig();
        // Called directly with a null event to fill the header on first show. The method never
        // reads its event argument.
        showMemberInfo(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.user_info_rl) {
            if (TMSharedPUtil.getTMUser(this) == null) {
                // Login opens through the implicit action, so whichever screen handles
                // <package>.usercenter.login receives it.
                startActivity(new Intent(getPackageName() + ".usercenter.login"));
            } else {
                Intent intent = new Intent(this, PersonalDataActivity.class);
                // The extra is named editInformation, but its value is true when editing is not
                // allowed.
                intent.putExtra("editInformation", cantEditInformation);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        loginTv.setVisibility(tmUser == null ? View.VISIBLE : View.GONE);
        if (tmUser == null) {
            nameTv.setText("");
            avatarIv.setImageDrawable(null);
            // The logged-out state also drops the cached MemberInfo, so no earlier member's
            // details remain.
            MemberInfo.setInstance(null);
            return;
        }
        // Shows the nickname when it is set, otherwise the member name.
        nameTv.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname());
        if (!TextUtils.isEmpty(tmUser.getHead_pic())) {
            // Paths not starting with http are prefixed with TMServerConfig.BASE_URL. An https
            // value also starts with http and is used as is.
            Glide.with(this).load(tmUser.getHead_pic().startsWith("http") ? tmUser.getHead_pic() : TMServerConfig.BASE_URL + tmUser.getHead_pic()).into(avatarIv);
        }
        // Every event triggers a new member-info request.
        getMemberInfo(tmUser);
    }

    /** 会员的详细信息，取得后通知个人资料页刷新积分提示 */
    private void getMemberInfo(TMUser tmUser) {
        TMLoginedUserAjaxModelImpl.getInstance(this).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                // Success needs code 200 and a JSON object under data.
                if (code == 200 && jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    MemberInfo.setInstance(new Gson().fromJson(jsonObject.get("data"), MemberInfo.class));
                    EventBus.getDefault().post(new MemberPointChangeEvent());
                } else if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(UserCenterActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    private void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                // The list sits at data.data: an array of objects, each with a key and a value.
                if (!data.has("data")) {
                    return;
                }
                JsonArray array = data.getAsJsonArray("data");
                for (JsonElement item : array) {
                    JsonObject config = item.getAsJsonObject();
                    // Only the editInformation entry counts: "1" sets the flag, and any other
                    // value clears it. If the key appears twice, the later entry wins.
                    if ("editInformation".equals(config.get("key").getAsString())) {
                        cantEditInformation = "1".equals(config.get("value").getAsString());
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
