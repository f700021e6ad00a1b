/*
 * Ends a code request for the code screens and drives the button countdown through the static
 * TMCountDown ticker. The caller disables the button before the request, and every outcome here
 * eventually enables it again.
 */
package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.tools.TMCountDown;

/**
 * The answer to a code request of the code screens: the server's message, then the button counts
 * down 60 seconds before a new code may be asked for; on a failure the button is usable again.
 */
public class ValidateCodeCountDown implements TMValidateCodeCallback<TMValidateCode> {
    private final Activity activity;
    private final TextView button;
    private final String buttonText;

    public ValidateCodeCountDown(Activity activity, TextView button, String buttonText) {
        this.activity = activity;
        this.button = button;
        this.buttonText = buttonText;
    }

    @Override
    public void onNext(Object tag, int code, String msg, TMValidateCode data) {
        // The toast shows data's message, not the msg argument, for every code.
        Toast.makeText(activity, data.getMsg(), Toast.LENGTH_LONG).show();
        if (data.getCode() != 200) {
            button.setEnabled(true);
            return;
        }
        // number counts ticks and 60 - number is shown. Tick 0 shows 60 and tick 59 shows 1. Tick
        // 60 restores the original text, enables the button and cancels the ticker.
        TMCountDown.interval(1, number -> {
            long count = 60L - number;
            if (count <= 0) {
                button.setEnabled(true);
                button.setText(buttonText);
                TMCountDown.cancel();
            } else {
                // The resource formats the remaining count into the button text.
                button.setText(activity.getString(R.string.common_validate_code_count_down, count));
            }
        });
    }

    @Override
    public void onError(Object tag, Throwable e) {
        button.setEnabled(true);
        Toast.makeText(activity, activity.getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(Object tag, Throwable e) {
        button.setEnabled(true);
    }
}
