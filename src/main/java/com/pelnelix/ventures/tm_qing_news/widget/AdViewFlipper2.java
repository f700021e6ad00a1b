/*
 * Rotates plain image slides built from Information items every three seconds, in a box a quarter
 * as tall as it is wide. setDatas turns each item into a full-size FIT_XY ImageView showing the
 * first entry of its comma-separated thumbnail. It keeps the given list so a tap can find its item
 * by index. Taps go to the nested OnClickListener registered through setOnClickListener, which
 * receives both the position and the item.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdViewFlipper2 extends ViewFlipper {
    private List<Information> mNotices = new ArrayList<Information>();
    private float ratio= 4f;

    public AdViewFlipper2(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public boolean FlipperNeedUpdata(List<AdvertisResp> resources) {
        // When nothing is shown this returns true without reading the argument; otherwise the
        // result rests on equals between the stored items and the given ones.
        if (mNotices.size() > 0 && mNotices.size() == resources.size() && mNotices.containsAll(resources)) {
            return false;
        }else {
            return true;
        }
    }


    private void init(Context context) {
        // Three seconds between slides, shorter than the other flippers in this package.
        this.setFlipInterval(3000);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_out);
        this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_in));
        this.setOutAnimation(out);
    }

    /**
     * Returns early for a null list, an empty list or the same list instance, and for a list of
     * equal size whose elements all occur in the current one.
     */
    public void setDatas(List<Information> datas) {
        if (mNotices != null) {
            if (datas == null
                    || datas.isEmpty()
                    || datas == mNotices){
                return;
            }else if(datas.size() == mNotices.size()
                    && mNotices.containsAll(datas)){
                return;
            }
        }
        this.removeAllViews();
        mNotices = datas;
        for (int n=0;n<datas.size();n++){
            int j=n;
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches the image to fill the 4:1 box, ignoring its own proportions.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Information item = datas.get(j);
            List<String> strings =null;
            // A null item or an empty thumbnail leaves url null, and that null is what Glide
            // receives for the slide.
            if (item!=null && !(TextUtils.isEmpty(item.thumbnail))){
                // Example: "a.jpg,b.jpg" gives ["a.jpg","b.jpg"], and the loop below keeps only
                // "a.jpg".
                strings = Arrays.asList(item.thumbnail.split(","));
            }
            // only the first thumbnail is shown
            String url =null;
            if (strings!=null && strings.size()>0){
                for (int m=0;m<1;m++){
                     url = strings.get(m);
                }
            }

            Glide.with(this).load(url).into(imageView);
            imageView.setOnClickListener(v -> {
                // Reads mNotices by the captured index at tap time, and the index is passed on as
                // the position.
                Information item1 = mNotices.get(j);
                if (null != mOnNoticeClickListener) {
                    mOnNoticeClickListener.onClick(j, item1);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            this.addView(imageView,lp);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both defaults use the suggested minimum width. The height result is replaced at once by
        // width / ratio, so a 720 px width gives 180 px.
        setMeasuredDimension(getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = (int) (width / ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * description: 设置点击监听
     */
    public void setOnClickListener(OnClickListener onNoticeClickListener) {
        // OnClickListener here is the nested interface, which hides View.OnClickListener in this
        // class. This method therefore overloads View's setter instead of replacing it, and it
        // does not make the flipper itself clickable.
        mOnNoticeClickListener = onNoticeClickListener;
    }

    private OnClickListener mOnNoticeClickListener;

    public interface OnClickListener {
        /**
         * posion is the slide's index in the list passed to setDatas, and information is that
         * item.
         */
        void onClick(int posion, Information information);
    }
}
