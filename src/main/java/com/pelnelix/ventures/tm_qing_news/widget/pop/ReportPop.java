/*
 * show builds a PopupWindow around a list with one row per entry of REASONS, in array order, and
 * opens it below anchor, aligned to the anchor's end edge. Tapping a row first dismisses the
 * popup, then passes that row's reason and the given item to the listener. With a null listener a
 * tap only closes the popup.
 */
package com.pelnelix.ventures.tm_qing_news.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * The report menu of a comment: the member picks a reason (or hides it) and the listener gets the
 * reason with the comment.
 */
public class ReportPop {
    private static final String[] REASONS = {"不想看到此评论", "低俗色情", "广告营销", "谩骂攻击", "虚假信息"};

    public interface OnReportListener<T> {
        void onReport(String reason, T item);
    }

    public static <T> void show(View anchor, OnReportListener<T> listener, T item) {
        Context context = anchor.getContext();
        View content = LayoutInflater.from(context).inflate(R.layout.tm_qing_news_pop_report, null);
        LinearLayout list = content.findViewById(R.id.report_list);
        // The final true makes the popup focusable, so the back key dismisses it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outsideTouchable lets a tap outside close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        for (String reason : REASONS) {
            // The row is inflated with list as its parent but not attached, so it gets
            // LinearLayout params; addView below attaches it.
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.tm_qing_news_pop_report_item, list, false);
            row.setText(reason);
            row.setOnClickListener(v -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onReport(reason, item);
                }
            });
            list.addView(row);
        }
        popup.showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
