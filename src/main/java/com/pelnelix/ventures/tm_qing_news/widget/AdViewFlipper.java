/*
 * Rotates ad slides one at a time inside a box whose height is a quarter of its width. setDatas
 * inflates one slide per AdvertisResp and loads its image with Glide. It shows the tag label only
 * when the tag is non-empty, and it keeps the given list so a tap can look up its item by index.
 * FlipperNeedUpdata lets a caller check first whether a new list differs from the one on screen.
 * Taps on a slide's image go to the listener from setOnAdItemClickListener, which may be set
 * before or after the data.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;

import java.util.ArrayList;
import java.util.List;

public class AdViewFlipper extends ViewFlipper {
    private List<AdvertisResp> mNotices = new ArrayList<>();
    private float ratio= 4f;
    private OnAdItemClickListener onAdItemClickListener;

    public AdViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Returns true at once when nothing is shown, without touching the argument. Otherwise it
     * returns false only when the sizes match and every new element is found by equals; for
     * example, shown [A,B] and new [B,A] gives false.
     */
    public boolean FlipperNeedUpdata(List<AdvertisResp> datas) {
        if (mNotices.size() > 0 && mNotices.size() == datas.size() && mNotices.containsAll(datas)) {
             return false;
        }else {
            return true;
        }
    }


    private void init(Context context) {
        // 5000 ms between slides; ViewFlipper rotates only after startFlipping() or with autoStart
        // set.
        this.setFlipInterval(5000);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_out);
        this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_in));
        this.setOutAnimation(out);
    }

    /**
     * Passing the same list instance again is ignored, so items changed in place are not redrawn;
     * a null or empty list also leaves the current slides as they are.
     */
    public void setDatas(List<AdvertisResp> datas) {
        if (mNotices != null) {
            if (datas == null
                    || datas.isEmpty()
                    || datas == mNotices) {
                return;
            }else if ((datas.size() == mNotices.size()
                    && mNotices.containsAll(datas))){
                return;
            }
        }
        // Old slides are dropped before new ones are built, so child n always matches mNotices
        // index n.
        this.removeAllViews();
        mNotices = datas;
        for (int n=0;n<datas.size();n++){
            int j=n;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tm_qing_news_ad_layout,null);
            ImageView imageView = view.findViewById(R.id.image_ad);
            TextView tag = view.findViewById(R.id.ad_tag);
            Glide.with(getContext()).load(mNotices.get(n).getResource_url()).into(imageView);
            if (!TextUtils.isEmpty(mNotices.get(n).getTag())){
                tag.setText(mNotices.get(n).getTag());
                tag.setVisibility(View.VISIBLE);
            }else {
                tag.setVisibility(View.GONE);
            }
            // The lambda captures the index, not the item; the item is read from mNotices when
            // tapped.
            imageView.setOnClickListener(v -> {
                AdvertisResp item = mNotices.get(j);
                if (null != onAdItemClickListener) {
                    onAdItemClickListener.itemListener(item);
                }
            });
            // -1 is MATCH_PARENT for both sides, so each slide fills the flipper.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            this.addView(view,lp);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec (0 when unspecified), then the height is forced
        // to width / ratio; a 1080 px width gives 270 px.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth()/ratio), MeasureSpec.EXACTLY));
    }

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }
    public interface OnAdItemClickListener{
     void itemListener(AdvertisResp resource);
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }
}
