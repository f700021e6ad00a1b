/*
 * Builds a bottom sheet of four text rows in code. The first three rows call onTakePhoto,
 * onPickPhoto or onPickVideo on the listener set with setOnSelectListener. The last row only
 * closes the sheet. Every row dismisses the dialog before it runs its action.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom sheet: take a photo or video, pick a photo, pick a video, cancel. */
public class SelectPhotoBottom {

    public interface OnSelectedListener {
        void onTakePhoto();

        void onPickPhoto();

        void onPickVideo();
    }

    private final BottomSheetDialog dialog;
    private OnSelectedListener listener;

    public SelectPhotoBottom(Context context) {
        dialog = new BottomSheetDialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // The lambdas read listener only when tapped, so a listener set after construction is
        // still used.
        sheet.addView(item(context, "拍摄", () -> listener.onTakePhoto()));
        sheet.addView(item(context, "从相册选择图片", () -> listener.onPickPhoto()));
        sheet.addView(item(context, "从相册选择视频", () -> listener.onPickVideo()));
        sheet.addView(item(context, "取消", null));
        dialog.setContentView(sheet);
    }

    private TextView item(Context context, String text, Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // Padding is in pixels: 36 above and 36 below the text.
        view.setPadding(0, 36, 0, 36);
        view.setOnClickListener(v -> {
            dialog.dismiss();
            // Without a listener a tap just closes the sheet; the cancel row passes a null action
            // to get this.
            if (action != null && listener != null) action.run();
        });
        return view;
    }

    public void setOnSelectListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
