// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): the confirm dialog with its et_input
// field shown; confirming hands the typed text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private CharSequence inputContent;
    private CharSequence hint;
    private OnInputConfirmListener inputConfirmListener;
    private EditText etInput;

    public InputConfirmPopupView(@NonNull Context context, int bindLayoutId) {
        super(context, bindLayoutId);
    }

    public InputConfirmPopupView setInput(CharSequence inputContent, CharSequence hint) {
        this.inputContent = inputContent;
        this.hint = hint;
        return this;
    }

    public InputConfirmPopupView setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        super.setListener(null, cancelListener);
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etInput = findByName("et_input");
        if (etInput != null) {
            etInput.setVisibility(VISIBLE);
            etInput.setHint(hint);
            if (inputContent != null) {
                etInput.setText(inputContent);
                etInput.setSelection(etInput.getText().length());
            }
        }
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(etInput == null ? "" : etInput.getText().toString());
        }
    }
}
