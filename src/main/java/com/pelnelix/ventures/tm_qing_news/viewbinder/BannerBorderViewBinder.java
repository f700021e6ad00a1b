/*
 * Renders a plate as an auto-advancing, looping image carousel in which neighbouring pages peek in
 * at the sides and are shrunk vertically. The holder builds and configures the Banner, its
 * BannerAdapter and a DotNavigator once. Each bind just hands those three objects to
 * BannerViewBinder.bindData. A page listener keeps the MagicIndicator dots in step with the
 * Banner's current page.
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
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BannerBorderViewBinder extends ItemViewBinder<Plates.Plate, BannerBorderViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.tm_qing_news_banner_layout, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // Filling the adapter and navigator is delegated to the static helper in BannerViewBinder,
        // which receives the objects this holder created.
        BannerViewBinder.bindData(item, holder.adapter, holder.banner, holder.navigator);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private BannerAdapter adapter;
        private DotNavigator navigator;

        ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);

            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // The height follows the screen width at a ratio of 1.77 to 1. For a 1080 px wide
            // window that is 1080 / 1.77 = 610.17, which the cast truncates to 610 px.
            layoutParams.height = (int) (windowWidth / 1.77);
            banner.setLayoutParams(layoutParams);

            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(8);
            banner.setOffscreenPageLimit(10);
            // Turning off padding clipping while padding both sides by 16 dp lets the previous and
            // next pages show in those margins, with 8 dp of space between pages.
            banner.setClipToPadding(false);
            banner.setPadding(CommonUtils.dip2px(itemView.getContext(), 16), 0, CommonUtils.dip2px(itemView.getContext(), 16), 0);
            banner.setPageMargin(CommonUtils.dip2px(itemView.getContext(), 8));
            banner.setPageTransformer(true, new ScalePageTransformer());

            adapter = new BannerAdapter(itemView.getContext(), 2);
            banner.setAdapter(adapter);

            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(2);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            magicIndicator.setNavigator(navigator);

            // Only selection and scroll-state changes are forwarded to the indicator; scroll
            // offsets in onPageScrolled are dropped.
            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }
            });

        }
    }

    /**
     * Shrinks each page vertically according to its distance from the centre, never below
     * MIN_SCALE.
     */
    private static class ScalePageTransformer implements ViewPager.PageTransformer {

        private float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(@NonNull View page, float position) {

            // Only pages within 1.5 page widths of the centre are changed. Position 0 gives scale
            // 1.0 and 0.1 gives 0.9, while 0.5 gives 1 - 0.5 = 0.5, which is raised to MIN_SCALE
            // 0.8. Pages farther out keep whatever scale they last had.
            if (position >= -1.5 && position <= 1.5) {
                float value = 1 - Math.abs(position);
                page.setScaleY(Math.max(MIN_SCALE, value));
            }
        }
    }

}
