// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the text footer shown
// below the content while it is pulled up and while more is loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Only a spinner and a text line here. The library's ClassicsFooter also shows an arrow while the
 * content is pulled.
 */
public class ClassicsFooter extends LinearLayout {

    private final ProgressBar progress;
    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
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

    /** While pulled: whether letting go now starts a load-more. */
    public void onPulling(boolean releaseToLoad) {
        if (noMoreData) return;
        progress.setVisibility(View.GONE);
        title.setText(releaseToLoad ? "释放立即加载" : "上拉加载更多");
    }

    public void onLoading() {
        progress.setVisibility(View.VISIBLE);
        title.setText("正在加载...");
    }

    public void onFinish(boolean success) {
        if (noMoreData) return;
        progress.setVisibility(View.GONE);
        title.setText(success ? "加载完成" : "加载失败");
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progress.setVisibility(View.GONE);
        title.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }
}
