/*
 * Binds a plate to a cyclic, auto-scrolling banner with a dot indicator and a caption line. The
 * shared BannerViewBinder.bindData() loads the plate's entries into the banner. The holder keeps
 * the caption in step by calling showTitle() from the page-change listener and once after each
 * bind. layout() is the hook a subclass overrides to use another layout with the same view ids.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A news_banner3 plate: a banner of rounded pictures with the shown entry's title under it,
 * beside the page dots.
 */
public class BannerOutTitleBinder extends ItemViewBinder<Plates.Plate, BannerOutTitleBinder.ViewHolder> {

    @LayoutRes
    protected int layout() {
        return R.layout.tm_qing_news_banner_out_title_layout;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates through layout() so subclasses can reuse this holder unchanged.
        return new ViewHolder(inflater.inflate(layout(), parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        BannerViewBinder.bindData(item, holder.adapter, holder.banner, holder.navigator);
        // Runs even when bindData() returned early, so the caption always matches the page the
        // banner shows.
        holder.showTitle(holder.banner.getCurrentItem());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner banner;
        private final BannerAdapter adapter;
        private final DotNavigator navigator;
        private final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            title = itemView.findViewById(R.id.banner_title);
            MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Height follows the window width at a ratio of 1.77: a 1080 px window gives 1080 /
            // 1.77 = 610.17, cast down to 610 px.
            layoutParams.height = (int) (UIUtils.getWindowWidth(itemView.getContext()) / 1.77);
            banner.setLayoutParams(layoutParams);
            banner.setCyclicEnable(true);
            // Pages advance every 5000 ms.
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(8);
            adapter = new BannerAdapter(itemView.getContext(), 2, false);
            banner.setAdapter(adapter);
            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(3);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            magicIndicator.setNavigator(navigator);
            // Each selected page goes to the indicator and to the caption together.
            banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                    showTitle(position);
                }
            });
        }

        private void showTitle(int page) {
            if (adapter.getItems().isEmpty()) {
                title.setText(null);
                return;
            }
            // The modulo keeps any position inside the list: with 3 entries, position 7 shows
            // entry 1.
            Information item = adapter.getItems().get(page % adapter.getItems().size());
            // An advert entry (isAdv 1) that has adverts takes its caption from the first advert's
            // name; any other entry uses its own title.
            title.setText(item.isAdv == 1 && item.advertisResps != null && !item.advertisResps.isEmpty()
                    ? item.advertisResps.get(0).getName() : item.informationTitle);
        }
    }
}
