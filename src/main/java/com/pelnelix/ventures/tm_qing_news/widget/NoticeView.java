/*
 * Rotates news titles in a padded flipper, one title every five seconds. addNotice builds a
 * two-line, ellipsized TextView for each Information and tags each one with its list index. The
 * view itself is the single click handler for all titles: it looks up the item by that tag and
 * then calls the OnNoticeClickListener. The given list is kept, so passing the same instance, or a
 * list equal in size and content, leaves the current titles in place.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

public class NoticeView extends ViewFlipper implements View.OnClickListener{

    private List<Information> mNotices;
    private Context mContext;

    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // 滚动时间间隔
        this.setFlipInterval(5000);
        // 5 dp on each side, converted with dp2px, so mContext must already be set.
        this.setPadding(dp2px(5),dp2px(5),dp2px(5),dp2px(5));
        // 设置View切换时动画
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.tm_qing_news_notify_out);
        this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tm_qing_news_notify_in));
        this.setOutAnimation(out);
    }

    /**
     * 添加通知
     */
    public void addNotice(List<Information> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The same instance, or the same size with every element contained by equals, counts as
        // unchanged.
        if (mNotices != null) {
            if (data == mNotices
                    || (data.size() == mNotices.size()
                    && mNotices.containsAll(data))) {
                return;
            }
        }
        this.removeAllViews();
        mNotices = data;
        for (int i = 0; i < data.size(); i++) {
            // 遍历集合获取值
            String informationTitle = data.get(i).informationTitle;
            // 将值赋给TextView
            TextView tv = new TextView(mContext);
            tv.setText(informationTitle);
            // The size is in dp, not sp, so the title ignores the user's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The index is boxed as an Integer; onClick unboxes it back to a list position.
            tv.setTag(i);
            tv.setOnClickListener(this);
            // 将TextView添加进viewFlipper
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            this.addView(tv,lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag indexes mNotices, which stays in step with the views because both are replaced
        // together in addNotice.
        int position = (int) v.getTag();
        Information item = mNotices.get(position);
        // 处理点击事件
        if (null != mOnNoticeClickListener) {
            mOnNoticeClickListener.onNotieClick(position, item);
        }
    }

    /**
     * description: 设置点击监听
     */
    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        mOnNoticeClickListener = onNoticeClickListener;
    }

    private int dp2px(float value) {
        // The cast truncates toward zero: 5 dp at density 2.75 is 13.75, which gives 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private OnNoticeClickListener mOnNoticeClickListener;

    public interface OnNoticeClickListener {
        /**
         * posion is the index into the list given to addNotice.
         */
        void onNotieClick(int posion, Information information);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }
}
