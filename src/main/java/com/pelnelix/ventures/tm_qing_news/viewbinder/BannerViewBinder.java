/*
 * Binds a plate to a full-width, cyclic, auto-scrolling banner whose dot indicator follows the
 * pages. The static bindData() is the one place that loads entries into a banner, its adapter and
 * its navigator, and BannerOutTitleBinder calls it too. The holder sets up the banner's size,
 * timing, adapter and indicator once; binds only feed it data.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A news_banner plate (and any plate of unknown style): its entries as a full-width cyclic
 * banner with the title over the picture and page dots.
 */
public class BannerViewBinder extends ItemViewBinder<Plates.Plate, BannerViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_banner_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        bindData(item, holder.adapter, holder.banner, holder.navigator);
    }

    /**
     * Shows the plate's entries in the banner; the same entries again (a rebind) leave the banner
     * on the page it shows.
     */
    public static void bindData(Plates.Plate plate, BannerAdapter adapter, Banner banner, DotNavigator navigator) {
        // A null list leaves the banner as it is, and needUpdate() decides whether the entries
        // differ from those already held.
        if (plate.serviceLists == null || !adapter.needUpdate(plate.serviceLists)) {
            return;
        }
        // The adapter gets the entries first, then the dot count is set to match, and only then is
        // the banner told its items changed.
        adapter.setItems(plate.serviceLists);
        navigator.setCircleCount(plate.serviceLists.size());
        banner.notifyItemsChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner banner;
        private final BannerAdapter adapter;
        private final DotNavigator navigator;

        ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // The same sizing as BannerOutTitleBinder, width / 1.77: a 720 px window gives 406.78,
            // cast down to 406 px.
            layoutParams.height = (int) (UIUtils.getWindowWidth(itemView.getContext()) / 1.77);
            banner.setLayoutParams(layoutParams);
            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(8);
            adapter = new BannerAdapter(itemView.getContext(), 1);
            // Unlike the captioned banner, this adapter has its ad tag turned on.
            adapter.enableAdTag(true);
            banner.setAdapter(adapter);
            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(3);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            magicIndicator.setNavigator(navigator);
            banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Only the indicator follows the page here, since this layout has no caption.
                    magicIndicator.onPageSelected(position);
                }
            });
        }
    }
}
