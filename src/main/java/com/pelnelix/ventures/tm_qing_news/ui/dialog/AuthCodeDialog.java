/*
 * A modal prompt for an access code that reports its outcome through OnAuthCodeListener. Every way
 * of cancelling ends in the dialog's cancel listener, which forwards onAuthCancel. OK forwards a
 * trimmed, non-empty code and leaves the dialog open. The listener is read at click time, so it
 * may be set before or after the dialog is first shown.
 */
package com.pelnelix.ventures.tm_qing_news.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;

/**
 * Asks for a plate's access code. Cancel (or back) reports onAuthCancel; OK with a code reports
 * onAuthEnsure, and the caller dismisses the dialog once the code is accepted.
 */
public class AuthCodeDialog extends Dialog {
    private OnAuthCodeListener listener;
    private EditText etCode;

    public interface OnAuthCodeListener {
        void onAuthCancel();

        void onAuthEnsure(String authCode);
    }

    public AuthCodeDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so the setter can be chained onto construction.
     */
    public AuthCodeDialog setOnAuthCodeListener(OnAuthCodeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_dialog_auth_code);
        // Touches outside do not cancel, so only the cancel button and back reach onAuthCancel.
        setCanceledOnTouchOutside(false);
        etCode = findViewById(R.id.et_code);
        // cancel() is used rather than dismiss() so that the cancel listener below runs and the
        // listener hears onAuthCancel.
        findViewById(R.id.cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.ensure).setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            // An empty or whitespace-only code shows a prompt and keeps the dialog open without
            // reporting anything.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(getContext(), "请输入口令");
                return;
            }
            if (listener != null) {
                listener.onAuthEnsure(code);
            }
        });
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onAuthCancel();
            }
        });
    }
}
