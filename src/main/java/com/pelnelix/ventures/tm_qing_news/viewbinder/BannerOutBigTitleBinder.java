/*
 * Reuses all of BannerOutTitleBinder's binding and swaps only the inflated layout, through the
 * layout() hook.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * A news_banner4 plate: like news_banner3, with the title in large type.
 */
public class BannerOutBigTitleBinder extends BannerOutTitleBinder {

    @Override
    protected int layout() {
        return R.layout.tm_qing_news_banner_out_big_title_layout;
    }
}
