/*
 * Lets the signed-in user change their nickname. onCreate loads the cached TMUser, pre-fills the
 * text field and wires a throttled save button to modifyNickName. modifyNickName checks the
 * trimmed text, sends member_code, site_code and member_name as a JSON string through
 * TMModelManager.updateMember, and on code 200 writes the new name into the cached user, posts
 * ModifyMemberSuccessEvent and closes. Codes 501 to 549 instead clear the cached user and post the
 * same event. initTheme colours the page and save button for day or night mode.
 */
package com.pelnelix.ventures.usercenter;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ModifyNickNameActivity extends UCBaseActivity {

    private EditText nickNameEt;
    private Button saveBtn;

    private TMModelManager tmModelManager;
    /**
     * Read once in onCreate; modifyNickName reads its codes and, on success, changes and re-saves
     * this same instance.
     */
    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        TextView headerTitle = (TextView) findViewById(R.id.title_tv);
        headerTitle.setText("\u4fee\u6539\u6635\u79f0");

        nickNameEt = (EditText) findViewById(R.id.nick_name_et);
        saveBtn = (Button) findViewById(R.id.save_btn);

        // tmUser is dereferenced straight away on the next lines, so a stored user must exist when
        // this screen opens.
        tmUser = TMSharedPUtil.getTMUser(this);
        tmModelManager = TMModelManager.getInstance(this);
        nickNameEt.setText(TextUtils.isEmpty(tmUser.getMember_name()) ? "" : tmUser.getMember_name());

        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap sends one update request, not two.
        RxView.clicks(saveBtn).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                modifyNickName();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void modifyNickName(){
        // Trimmed first, so input made only of spaces counts as empty and is rejected with a toast
        // before any request is sent.
        final String nickName = nickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)){
            Toast.makeText(this, getString(R.string.common_nick_name_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The body is built as a Gson JsonObject and passed as its string form, e.g.
        // {"member_code":…,"site_code":…,"member_name":"Ann"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        jsonObject.addProperty("member_name", nickName);

        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int id, String note, TMResponse response) {
                switch (response.getCode()) {
                    case 200:
                        // The local copy changes only after the server accepts, so a rejected or
                        // failed request leaves the cached name as it was.
                        tmUser.setMember_name(nickName);
                        TMSharedPUtil.saveTMUser(ModifyNickNameActivity.this, tmUser);
                        Toast.makeText(ModifyNickNameActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        // Posted before finish so subscribers elsewhere can refresh member data
                        // shown on other screens.
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        finish();
                        break;
                    default:
                        Toast.makeText(ModifyNickNameActivity.this,response.getMsg(),Toast.LENGTH_LONG).show();
                        // After the server message is shown, codes 501 through 549 clear the
                        // cached user and post the same event; any other non-200 code only shows
                        // the message.
                        if (response.getCode() >= 501 && response.getCode() < 550) {
                            TMSharedPUtil.clearTMUser(ModifyNickNameActivity.this);
                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        }
                        break;
                }
            }

            @Override
            public void onCancel(Object tag, Throwable t) {

            }

            @Override
            public void onError(Object tag, Throwable t) {
                // Transport failures show a fixed failure string instead of a server message, and
                // the screen stays open; onCancel does nothing.
                Toast.makeText(ModifyNickNameActivity.this,getString(R.string.common_modify_fail),Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout mainContentLayout = (LinearLayout) findViewById(R.id.basics_ll);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.base_header_rl);
        final int theme_color = TMThemeManager.getCurrentThemeRes(ModifyNickNameActivity.this, R.color.basics_bg_color);
        mainContentLayout.setBackgroundColor(getResources().getColor(theme_color));
        saveBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        saveBtn.setBackground(createCommonButton());
        StateListDrawable buttonBackground = TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? createCommonButton() : createNightCommonButton();
        saveBtn.setBackground(buttonBackground);
    }
}
