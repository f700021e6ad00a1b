/*
 * Builds one page view per Information item for a banner carousel, treating items with isAdv == 1
 * as advertisements and drawing them from their first AdvertisResp, and treating other items as
 * content. Each call to getItemView inflates a new view and reports an impression. It wires a
 * click that opens the ad's external page or navigates to the item, picks the image URL and title
 * text, and applies the mStyle look. Items whose moduleName is "fslive" also get a live-state
 * badge, plus a per-second countdown tied to window attachment when the state is the upcoming one.
 * needUpdate lets callers skip resetting a list that holds the same items.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravanex.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RoundBackgroundColorSpan;

import java.util.List;

/**
 * banner适配器
 *
 */
public class BannerAdapter extends Adapter<Information> {

    /**
     * Set only through enableAdTag; even when true, the tag label appears only for ads whose first
     * AdvertisResp has a non-empty tag.
     */
    private boolean mEnableAdTag;
    /**
     * Only the value 2 is singled out: it gives rounded images, a drawable title background and a
     * page scaled to 90% height. Every other value gets a translucent black title bar and
     * unrounded images.
     */
    private int mStyle;

    /**
     * The first constructor leaves this at true, so titles show unless the three-argument
     * constructor passes false.
     */
    private boolean showTitle = true;

    /**
     * Built only for style 2 and left null otherwise, which is harmless because it is applied only
     * in the style 2 branch.
     */
    private RequestOptions options;

    public BannerAdapter(Context context, int style) {
        mStyle = style;
        // The corner radius is 5dp, converted to pixels for the given context's display density.
        if (mStyle == 2) {
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(context, 5.0f)));
        }
    }

    public BannerAdapter(Context context, int style, boolean showTitle) {
        mStyle = style;

        if (mStyle == 2) {
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(context, 5.0f)));
        }
        this.showTitle = showTitle;
    }

    public void enableAdTag(boolean flag) {
        mEnableAdTag = flag;
    }


    /**
     * 校验当前数据是否有更改过
     */
    public boolean needUpdate(List<Information> items) {
        // Returns true when the current list is empty, the sizes differ, or the current list lacks
        // some new item, using the items' equals. Order is ignored: current [A,B] against new
        // [B,A] gives false, so no update happens.
        List<Information> curr = getItems();
        return curr.size() <= 0 || curr.size() != items.size() || !curr.containsAll(items);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getItemView(@NonNull ViewGroup parent, @NonNull Information item, int position) {
        // Runs every time this method builds a page, so one item can be reported more than once.
        Track.showItem(item.informationId);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_banner_item, parent, false);

        ImageView image = view.findViewById(R.id.banner_image);
        TextView titleText = view.findViewById(R.id.banner_title_text);
        TextView adTag = view.findViewById(R.id.ad_tag);
        TextView liveState = view.findViewById(R.id.live_state);
        TextView liveDownTime = view.findViewById(R.id.live_down_time);

        //条目：点击

        view.setOnClickListener((view1) -> {

            // For an ad whose advertisResps is null or empty, a tap does nothing. The first
            // AdvertisResp's title is passed for both title arguments.
            if (item.isAdv == 1) {
                if (item.advertisResps != null && !item.advertisResps.isEmpty()) {
                    AdvertisResp bannerItem = item.advertisResps.get(0);
                    NavigateUtils.navigate2ExternalH5(view1.getContext(),
                            bannerItem.getTitle(),
                            bannerItem.getTitle(),
                            bannerItem.getExternal_url(),
                            bannerItem.getResource_url(), 0);
                }
            } else {
                NavigateUtils.navigate(view1.getContext(), item);
            }

        });

        // Stays null for an ad without an AdvertisResp, and the title text is then left as the
        // layout gives it.
        String url = null;
        if (item.isAdv == 1) {
            if (item.advertisResps != null && !item.advertisResps.isEmpty()) {
                url = item.advertisResps.get(0).getResource_url();
                if (showTitle) {
                    titleText.setText(getAdTitle(titleText.getContext(), item.advertisResps.get(0).getName(), item.advertisResps.get(0).getTag()));
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }
        } else {
            // Only "fslive" items get live badges; for all other content items both badge views
            // are hidden.
            if ("fslive".equals(item.moduleName)) {
                setLive(item, liveState, liveDownTime);
            } else {
                liveState.setVisibility(View.GONE);
                liveDownTime.setVisibility(View.GONE);
            }

            if (showTitle) {
                // A null type gives the plain title; otherwise the type's name is prefixed in
                // brackets, so type name N and title T give "[N]T".
                NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(item);
                titleText.setText(
                        navigateType == null ? item.informationTitle : ("[" + navigateType.name + "]" + item.informationTitle)
                );
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }


            // informationImg may hold a comma-separated list and only its first entry is loaded,
            // so "a.jpg,b.jpg" loads "a.jpg". A null or empty value is passed through unchanged.
            if (!TextUtils.isEmpty(item.informationImg) && item.informationImg.contains(",")) {
                url = item.informationImg.split(",")[0];
            } else {
                url = item.informationImg;
            }

        }

        if (mStyle == 2) {
            titleText.setBackgroundResource(R.drawable.tm_qing_news_banner_title_bg);
            Glide.with(image)
                    .load(url)
                    .apply(options)
                    .into(image);
            // Shrinks the page vertically to 90%, so the rounded style leaves a gap above and
            // below each image.
            view.setScaleY(0.9f);
        } else {
            // An alpha of 0x88 (136 of 255, about 53% opacity) keeps the image visible behind the
            // title.
            titleText.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));

            Glide.with(image)
                    .load(url)
                    .into(image);

        }

        // All four conditions must hold; any failing one hides the label, so a recycled or reused
        // layout never shows a stale tag.
        if (item.isAdv == 1 && mEnableAdTag && item.advertisResps != null && !item.advertisResps.isEmpty()
                && !TextUtils.isEmpty(item.advertisResps.get(0).getTag())) {
            adTag.setText(item.advertisResps.get(0).getTag());
            adTag.setVisibility(View.VISIBLE);
        } else {
            adTag.setVisibility(View.GONE);
        }

        return view;
    }

    private void setLive(Information item, TextView liveState, TextView liveDownTime) {
        // A null moduleInfo hides both badge views.
        LiveModuleInfo liveInfo = item.moduleInfo;

        if (liveInfo != null) {
            liveState.setVisibility(View.VISIBLE);

            // UIUtils derives the state string from the start and end times, and the colour
            // branches below compare against its exact text.
            String state = UIUtils.getLiveState(liveInfo.startTime, liveInfo.endTime);
            liveState.setText(state);
            // mutate() keeps the recolour on this view only, so other views sharing the same
            // background drawable keep their colour. The cast requires the layout to give the
            // badge a GradientDrawable background.
            GradientDrawable background = (GradientDrawable) liveState.getBackground().mutate();
            if ("即将直播".equals(state)) {
                background.setColor(Color.parseColor("#46BDF3"));
                try {
                    // Ticks every second for up to 24 hours while the page is attached; it is
                    // cancelled when the page is detached and started again when reattached.
                    CountDownTimer downTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is recomputed from startTime on each tick instead
                            // of using millisUntilFinished. Once the text contains "00:00:00", the
                            // countdown view is hidden.
                            String downTime = UIUtils.getRemainingTime(liveInfo.startTime, liveDownTime.getContext());
                            if (downTime.contains("00:00:00")) {
                                liveDownTime.setVisibility(View.GONE);
                            } else {
                                liveDownTime.setText(downTime);
                                // Changes visibility only when needed, avoiding a redundant call
                                // on every one-second tick.
                                if (liveDownTime.getVisibility() != View.VISIBLE) {
                                    liveDownTime.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    // The timer is started only from this listener, so the countdown begins when
                    // liveDownTime is attached to a window.
                    liveDownTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            downTimer.start();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            downTimer.cancel();
                        }
                    });
                } catch (Exception e) {
                    // Any exception here is only printed, so the badge keeps its colour and text
                    // but gets no countdown.
                    e.printStackTrace();
                }
            } else if ("直播中".equals(state)) {
                background.setColor(Color.parseColor("#DA1406"));
            } else {
                background.setColor(Color.parseColor("#c0757171"));
            }
        } else {
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
        }
    }

    /**
     * With a non-empty tag, the tag is placed before the title and characters 0 to 2 get a rounded
     * background span. For example, tag "AD" and title "X" give "ADX" with "AD" highlighted. The
     * span always covers two characters, whatever the tag's length. With an empty or null tag,
     * only the title is returned.
     */
    public SpannableString getAdTitle(Context context, String title, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            SpannableString spannableString = new SpannableString(tag + title);
            spannableString.setSpan(
                    new RoundBackgroundColorSpan(context, Color.parseColor("#cc000000"), Color.parseColor("#ffffff")),
                    0,
                    2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return spannableString;
        } else {
            return new SpannableString(title);
        }
    }
}
