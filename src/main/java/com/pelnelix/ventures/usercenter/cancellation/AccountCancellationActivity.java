/*
 * Lets the signed-in member cancel their account with one button. A tap disables the button and
 * calls TMModelManager.cancellation, and every callback turns the button back on. On code 200, or
 * any code from 501 to 549, the stored member is cleared, ModifyMemberSuccessEvent is posted so
 * other screens can react, and the activity finishes. Only code 200 also posts
 * CancellationDoneEvent. Any other code just shows the server message and leaves the screen open.
 */
package com.pelnelix.ventures.usercenter.cancellation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.CancellationDoneEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销账号：确认后注销登录的会员，本地的会员随之清除，个人资料页关闭（CancellationDoneEvent）。
 */
public class AccountCancellationActivity extends UCBaseActivity {

    /**
     * Kept as a field so the callbacks can re-enable it and initTheme can restyle it.
     */
    private Button cancellationBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        ((TextView) findViewById(R.id.title_tv)).setText("注销账号");
        cancellationBtn = findViewById(R.id.cancellation_btn);
        cancellationBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.cancellation_btn) {
            cancellation();
        }
    }

    private void cancellation() {
        // Disabled while the request is in flight so repeated taps cannot send a second
        // cancellation; onNext, onError and onCancel all enable it again.
        cancellationBtn.setEnabled(false);
        TMModelManager.getInstance(this).cancellation(new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                cancellationBtn.setEnabled(true);
                Toast.makeText(AccountCancellationActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                // Example: code 200 clears the member, posts both events and finishes; code 520
                // clears and finishes without CancellationDoneEvent; code 400 only shows the
                // message.
                if (response.getCode() == 200 || (response.getCode() >= 501 && response.getCode() < 550)) {
                    TMSharedPUtil.clearTMUser(AccountCancellationActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CancellationDoneEvent());
                    }
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                cancellationBtn.setEnabled(true);
                Toast.makeText(AccountCancellationActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                cancellationBtn.setEnabled(true);
            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Gives the button a background built by the base class's createCommonButton from
        // themeColor.
        cancellationBtn.setBackground(createCommonButton(themeColor));
    }
}
