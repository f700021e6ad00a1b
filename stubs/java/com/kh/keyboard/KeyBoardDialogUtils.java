// Stand-in for the in-app keyboard com.kh.keyboard (not served): a dialog at the bottom of the
// screen with a letter/digit keyboard (shift, a symbol page, delete, done) that types into the
// EditText it is shown for, in place of the system keyboard.
package com.kh.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class KeyBoardDialogUtils {

    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] SYMBOL_ROWS = {"1234567890", "!@#$%^&*()", "-_=+[]{}|", ".,?/:;~'"};

    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout keyboard;
    private EditText editText;
    private boolean upperCase;
    private boolean symbols;

    public KeyBoardDialogUtils(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"));
        int pad = dp(4);
        keyboard.setPadding(pad, pad, pad, pad);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(keyboard);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(0f);
        }
        buildKeys();
    }

    /** Shows the keyboard for the given field, with the system keyboard kept away from it. */
    public void show(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (!dialog.isShowing()) dialog.show();
    }

    private int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    private void buildKeys() {
        keyboard.removeAllViews();
        String[] rows = symbols ? SYMBOL_ROWS : LETTER_ROWS;
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = newRow();
            if (r == rows.length - 1 && !symbols) {
                addKey(row, upperCase ? "⇪" : "⇧", 1.5f, v -> {
                    upperCase = !upperCase;
                    buildKeys();
                });
            }
            for (char c : rows[r].toCharArray()) {
                String key = String.valueOf(upperCase && !symbols ? Character.toUpperCase(c) : c);
                addKey(row, key, 1f, v -> type(key));
            }
            if (r == rows.length - 1) addKey(row, "⌫", 1.5f, v -> delete());
        }
        LinearLayout last = newRow();
        addKey(last, symbols ? "ABC" : "#+=", 1.5f, v -> {
            symbols = !symbols;
            buildKeys();
        });
        addKey(last, "空格", 4f, v -> type(" "));
        addKey(last, "完成", 1.5f, v -> dialog.dismiss());
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        keyboard.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
        return row;
    }

    private void addKey(LinearLayout row, String label, float weight, View.OnClickListener onClick) {
        Button key = new Button(activity);
        key.setText(label);
        key.setAllCaps(false);
        key.setPadding(0, 0, 0, 0);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setOnClickListener(onClick);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        lp.setMargins(dp(2), dp(2), dp(2), dp(2));
        row.addView(key, lp);
    }

    private void type(String text) {
        Editable editable = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) start = end = editable.length();
        editable.replace(start, end, text);
    }

    private void delete() {
        Editable editable = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) start = end = editable.length();
        if (start != end) editable.delete(start, end);
        else if (start > 0) editable.delete(start - 1, start);
    }
}
