/*
 * Builds a fresh dropdown list of fixed report reasons under the anchor view on each call. Tapping
 * a reason closes the popup, then passes that reason and the caller's item to the listener;
 * nothing is kept between calls.
 */
package com.pelbelio.news.mobile.live_xm.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The report reasons under a comment; a tap reports the reason for the item. */
public class ReportPop {

    /**
     * Shown top to bottom in this order, and the tapped string itself is what the listener
     * receives.
     */
    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告骚扰", "人身攻击", "其他"};

    public interface OnReportListener<T> {
        void onReport(String reason, T item);
    }

    public static <T> void show(View anchor, OnReportListener<T> listener, T item) {
        Context context = anchor.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Focusable, so the popup takes key events such as back while it is open.
        PopupWindow pop = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (String reason : REASONS) {
            TextView view = new TextView(context);
            view.setText(reason);
            view.setPadding(32, 20, 32, 20);
            view.setOnClickListener(v -> {
                pop.dismiss();
                // A null listener still lets the tap close the popup.
                if (listener != null) listener.onReport(reason, item);
            });
            list.addView(view);
        }
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(anchor);
    }
}
