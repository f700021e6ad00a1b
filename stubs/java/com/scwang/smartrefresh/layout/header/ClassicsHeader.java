// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the text header shown
// above the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Only a spinner and a text line here. The library's ClassicsHeader also shows an arrow and a
 * last-update time line.
 */
public class ClassicsHeader extends LinearLayout {

    private final ProgressBar progress;
    private final TextView title;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 2;
        addView(title, lp);
        onPulling(false);
    }

    /** While pulled: whether letting go now starts a refresh. */
    public void onPulling(boolean releaseToRefresh) {
        progress.setVisibility(View.GONE);
        title.setText(releaseToRefresh ? "释放立即刷新" : "下拉可以刷新");
    }

    public void onRefreshing() {
        progress.setVisibility(View.VISIBLE);
        title.setText("正在刷新...");
    }

    public void onFinish(boolean success) {
        progress.setVisibility(View.GONE);
        title.setText(success ? "刷新完成" : "刷新失败");
    }
}
