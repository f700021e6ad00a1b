/*
 * Builds a notice dialog in code: one fixed message and a single button that dismisses it. Unlike
 * DialogLoading it stays cancellable, so the back key also closes it.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 资料不可修改时的提示框
 */
public class DialogNoRights extends Dialog {

    public DialogNoRights(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same 20 dp padding as DialogLoading, scaled by screen density.
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Centred horizontally only, with the text and button stacked top to bottom.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getContext());
        text.setText("暂无修改个人资料的权限");
        // setTextSize with a single argument uses sp units, so the size follows the user's font
        // scale.
        text.setTextSize(16);
        layout.addView(text);
        Button ok = new Button(getContext());
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no result is passed back.
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
