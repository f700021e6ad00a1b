/*
 * Binds a list of Information items to image cards in a RecyclerView, where each card's thumbnail
 * height comes from the window width and its width from a settable width-to-height ratio. Items
 * flagged as ads (isAdv == 1) show the first AdvertisResp's image, name and tag, and open its
 * external page on click. Other items show their own image, title, time and source, plus either a
 * navigation-type label or, for the "fslive" module, a live-state badge, and open through
 * NavigateUtils. ItemViewHolder keeps the bound Information for its click listener. It also runs a
 * per-holder Handler countdown for upcoming live items, which a rebind cancels and a reattach
 * restarts.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizantalAdapter extends RecyclerView.Adapter<HorizantalAdapter.ItemViewHolder> {
    private Context context;
    /**
     * The constructor replaces this default with the caller's list object, and addList later
     * clears and refills that same object.
     */
    private List<Information> informationList = new ArrayList<>();
    /**
     * Built once in the constructor and applied to every Glide load in this adapter: one mipmap
     * image stands in while loading, on error and for a null source, and GlideRoundTransform is
     * applied with 8.
     */
    private RequestOptions options;
    /**
     * Divisor for the card width: width = height / widthHeight, so the default 0.75 makes the
     * thumbnail 4/3 as wide as it is tall.
     */
    private double widthHeight = 0.75;

    public HorizantalAdapter(List<Information> informationList, Context context) {
        this.informationList = informationList;
        this.context = context;
        options = new RequestOptions()
                .placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details)
                .fallback(R.mipmap.tm_qing_news_image_details)
                .transform(new GlideRoundTransform(context, 8));
    }

    /**
     * Takes effect only at the next bind, because nothing is notified here. It must not be 0: the
     * division in onBindViewHolder would give Infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    public void setWidthHeight(double widthHeight){
        this.widthHeight = widthHeight;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tm_qing_news_horizatal, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        Information information = informationList.get(i);
        itemViewHolder.information = information;
        // For example, with height 378 px and the default ratio, the width is (int) (378 / 0.75) =
        // 504 px. The holder's shared layoutParams object is changed and then set again so the
        // ImageView picks up the new size.
        itemViewHolder.layoutParams.width = (int) (itemViewHolder.height / widthHeight);
        itemViewHolder.layoutParams.height = itemViewHolder.height;
        itemViewHolder.imageThumbnail.setLayoutParams(itemViewHolder.layoutParams);
        // Ad items show only their first AdvertisResp; with none, only the live and type labels
        // are cleared and the rest keeps whatever a recycled holder showed before.
        if (information.isAdv == 1) {
            // Ads never show the type label, live badge or countdown, and station and time are
            // blanked so that a recycled holder's earlier text does not stay visible.
            itemViewHolder.tvType.setVisibility(View.INVISIBLE);
            itemViewHolder.stopCountDown();
            itemViewHolder.tvStation.setText("");
            itemViewHolder.tvCreate.setText("");
            if (information.advertisResps == null || information.advertisResps.isEmpty()) {
                return;
            }
            // Only the first entry is used, here and in the click listener, even if the list holds
            // more than one.
            AdvertisResp advertisResp = information.advertisResps.get(0);
            Glide.with(itemViewHolder.itemView.getContext())
                    .load(advertisResp.getResource_url())
                    .apply(options)
                    .into(itemViewHolder.imageThumbnail);
            itemViewHolder.tvTitle.setText(advertisResp.getName());
            // With no tag the ad label is removed with GONE, so it takes no space on the card.
            if (!TextUtils.isEmpty(advertisResp.getTag())) {
                itemViewHolder.advType.setVisibility(View.VISIBLE);
                itemViewHolder.advType.setText(advertisResp.getTag());
            } else {
                itemViewHolder.advType.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.advType.setVisibility(View.GONE);
            // informationImg may hold several comma-separated URLs, and only the first is shown.
            // For example, "a.jpg,b.jpg" loads "a.jpg", and "a.jpg," also loads "a.jpg" because
            // split drops trailing empty strings.
            if (information.informationImg.contains(",")) {
                String[] strs = information.informationImg.split(",");
                Glide.with(itemViewHolder.itemView.getContext())
                        .load(strs[0])
                        .apply(options)
                        .into(itemViewHolder.imageThumbnail);
            } else {
                Glide.with(itemViewHolder.itemView.getContext())
                        .load(information.informationImg)
                        .apply(options)
                        .into(itemViewHolder.imageThumbnail);
            }
            itemViewHolder.tvTitle.setText(information.informationTitle);

            itemViewHolder.tvCreate.setText(information.time);
            itemViewHolder.tvStation.setText(information.resource);
            // A non-null type shows its icon and name. A null type falls through to the
            // live-module check below.
            NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
            if (type != null) {
                itemViewHolder.tvType.setVisibility(View.VISIBLE);
                // Typed items never show live state, so any countdown left by a previous bind of
                // this holder is cancelled and its views are hidden.
                itemViewHolder.stopCountDown();
                Drawable drawable = itemViewHolder.tvType.getContext().getDrawable(type.resId);
                // Only the left drawable is replaced. Indices 1 to 3 of getCompoundDrawables are
                // top, right and bottom, and they are passed back unchanged.
                itemViewHolder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,
                        itemViewHolder.tvType.getCompoundDrawables()[1],
                        itemViewHolder.tvType.getCompoundDrawables()[2],
                        itemViewHolder.tvType.getCompoundDrawables()[3]);
                itemViewHolder.tvType.setText(type.name);
            } else {
                itemViewHolder.tvType.setVisibility(View.INVISIBLE);
                // Only the "fslive" module gets a live badge. Other untyped items hide both live
                // views, but a handler already posted is not removed on this path.
                if ("fslive".equals(information.moduleName)) {
                    itemViewHolder.setLive();
                } else {
                    itemViewHolder.liveState.setVisibility(View.GONE);
                    itemViewHolder.liveDownTime.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    /**
     * Holds one card's views plus the Information from the latest bind, which the click listener
     * and countdown read when they run, so they always act on the current item.
     */
    class ItemViewHolder extends BaseViewHolder {
        private ImageView imageThumbnail;
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvStation;
        private TextView tvCreate;
        private Information information;
        private TextView advType;
        private ViewGroup.LayoutParams layoutParams;
        private int height;
        private Handler handler;
        private TextView liveState;
        private TextView liveDownTime;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageThumbnail = itemView.findViewById(R.id.image_thumbnail);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStation = itemView.findViewById(R.id.tv_station);
            tvCreate = itemView.findViewById(R.id.tv_create);
            advType = itemView.findViewById(R.id.adv_type);
            liveState = itemView.findViewById(R.id.live_state);
            liveDownTime = itemView.findViewById(R.id.live_down_time);
            // The thumbnail height is fixed once per holder at 40% of the window width less 45dp.
            // For example, a 1080 px window with 45dp = 135 px gives itemWidth 945 and height 378.
            int itemWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(),45);
            layoutParams = imageThumbnail.getLayoutParams();
            height = (int) (itemWidth * 0.4);
            // The ad check must match the one in onBindViewHolder: an ad item with no AdvertisResp
            // ignores the tap, just as it binds no content.
            itemView.setOnClickListener(v -> {
                if (information.isAdv == 1) {
                    if (information.advertisResps == null || information.advertisResps.isEmpty()) {
                        return;
                    }
                    AdvertisResp advertisResp = information.advertisResps.get(0);
                    // The ad's title is passed for both of the first two text arguments, followed
                    // by its external URL, its resource URL and 0.
                    NavigateUtils.navigate2ExternalH5(itemView.getContext(), advertisResp.getTitle(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url(),0);
                } else {
                    NavigateUtils.navigate(itemView.getContext(), information);
                }
            });
            // The countdown stops reposting while the row is off the window (see updataThread);
            // any attach, also of a cached outer row, starts it again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (liveDownTime.getVisibility() == View.VISIBLE) {
                        setLive();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        protected void setLive() {
            // Cancels a countdown left over from a previous bind, and hides its views, before this
            // item may start its own.
            stopCountDown();
            LiveModuleInfo liveModuleInfo = information.moduleInfo;
            // With no moduleInfo the badge stays hidden, as stopCountDown left it.
            if (liveModuleInfo != null) {
                liveState.setVisibility(View.VISIBLE);
                String liveString = UIUtils.getLiveState(liveModuleInfo.startTime, liveModuleInfo.endTime);
                liveState.setText(liveString);
                setLiveState(liveString, liveState);
                // Only the upcoming-broadcast label starts a countdown. Other labels only get
                // their text and style from setLiveState.
                if ("即将直播".equals(liveString)) {
                    // The Handler is created on first need, on the thread running the bind, and is
                    // then reused for every later countdown of this holder.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.post(runnable);
                }
            }
        }

        /**
         * Can be called before any countdown exists, because handler stays null until setLive
         * first needs it. In that case only the two views are hidden.
         */
        private void stopCountDown() {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
        }

        /**
         * Each run reads moduleInfo again from the currently bound item, so a rebind switches the
         * countdown to the new item's start time.
         */
        @Override
        protected void updataThread() {
            LiveModuleInfo liveModuleInfo = information.moduleInfo;
            if (liveModuleInfo != null) {
                String countDown = UIUtils.getRemainingTime(liveModuleInfo.startTime, itemView.getContext());
                // When the remaining time reaches zero, the badge switches to the live-now label
                // with a red background, the countdown view is hidden and no further run is
                // posted.
                if (countDown.contains("00:00:00")) {
                    liveDownTime.setVisibility(View.GONE);
                    liveState.setText("直播中");
                    liveState.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.tm_qing_news_live_state_red_bg));
                    handler.removeCallbacks(runnable);
                } else {
                    liveDownTime.setText(countDown);
                    // Reposts itself every second while the row is attached to a window, until the
                    // zero check above cancels it.
                    if (itemView.isAttachedToWindow()) {
                        handler.postDelayed(runnable, 1000);
                    }
                    // The countdown view is shown only once it holds text. This visibility is also
                    // what onViewAttachedToWindow checks before restarting the countdown.
                    if (liveDownTime.getVisibility() != View.VISIBLE) {
                        liveDownTime.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole contents and redraws every card. Passing an empty list leaves the adapter
     * with zero items.
     */
    public void addList(List<Information> list) {
        informationList.clear();
        informationList.addAll(list);
        this.notifyDataSetChanged();
    }
}
