// Stand-in for the banner module com.xw.banner (not served): a tap on a banner page.
package com.xw.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
