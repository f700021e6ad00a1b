/*
 * Turns one plate of video items into an auto-rotating image carousel with titles. Each bind
 * rebuilds three lists on the holder (image sources, titles, and the item behind each page) from
 * the plate's items, logs a show event per item, then hands images and titles to the banner and
 * starts it. The holder's constructor configures the banner once: it sizes the container on first
 * layout, sets a Glide image loader and timing, and installs click and page listeners. Those
 * listeners read the same pageItems list that the bind fills, so the three lists must be kept in
 * step, one entry per page.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.xw.banner.Banner;
import com.xw.banner.TitleData;
import com.xw.banner.Transformer;
import com.xw.banner.listener.OnBannerListener;
import com.xw.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder registered for VideoPlateResult.VideoPlate; one holder shows a whole plate as a single
 * banner row.
 */
public class VideoBannerBinder extends ItemViewBinder<VideoPlateResult.VideoPlate, VideoBannerBinder.BannerViewHolder> {

    @Override
    @NonNull
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.item_live_xm_video_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull VideoPlateResult.VideoPlate videoPlate) {
        holder.plate = videoPlate;
        // Holders are reused across plates, so without clearing, a rebound holder would append the
        // new plate's pages after the old ones.
        holder.imageList.clear();
        holder.titleList.clear();
        holder.pageItems.clear();
        for (int i = 0; i < videoPlate.videoItemList.size(); i++) {

            // An ad item with a null or empty ad list adds no page, so page indices can then run
            // behind videoItemList indices; pageItems keeps the item behind each page for the
            // click and page listeners.
            if (videoPlate.videoItemList.get(i).getIs_adv() == 1) {
                // Only the first ad entry is used; ads get title flag 1 and video items flag 0,
                // which the banner receives through TitleData.
                if (videoPlate.videoItemList.get(i).getAdRespList() != null &&
                        !videoPlate.videoItemList.get(i).getAdRespList().isEmpty()) {
                    VideoAdResp adResp = videoPlate.videoItemList.get(i).getAdRespList().get(0);
                    holder.imageList.add(adResp.getResource_url());
                    holder.titleList.add(new TitleData(adResp.getName(), 1));
                    holder.pageItems.add(videoPlate.videoItemList.get(i));
                }

            } else {
                holder.imageList.add(videoPlate.videoItemList.get(i).getVideo_img());
                holder.titleList.add(new TitleData(videoPlate.videoItemList.get(i).getVideo_title(), 0));
                holder.pageItems.add(videoPlate.videoItemList.get(i));

            }
            // Runs for every item in the plate, including ads that added no page, so show events
            // can outnumber pages.
            VideoUtils.trackShow(videoPlate.videoItemList.get(i).getVideo_id(), "视频");

        }

        // Images and titles must be set before start(), which builds the pages from them; with an
        // empty plate both lists are empty.
        holder.mBanner.setImages(holder.imageList);
        holder.mBanner.setBannerTitles(holder.titleList);

        holder.mBanner.start();
    }

    /**
     * 图片加载类
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads whatever object the banner passes as path, here the strings collected into
            // imageList.
            Glide.with(context).load(path).into(imageView);

        }
    }

    /**
     * Holds the banner plus the per-bind lists shared with the listeners set up in the
     * constructor.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;
        LinearLayout linear_banner;
        VideoPlateResult.VideoPlate plate;
        List<String> imageList = new ArrayList<>();
        List<TitleData> titleList = new ArrayList<>();
        List<VideoItem> pageItems = new ArrayList<>();


        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
            linear_banner = itemView.findViewById(R.id.linear_banner);
            final ViewTreeObserver observer = linear_banner.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the resize run once per holder, on the
                    // first frame after layout.
                    linear_banner.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams params = linear_banner.getLayoutParams();
                    // Height follows width at about 16:9, truncated to int; a width of 1080 gives
                    // 1080 / 1.77 = 610.17, so 610 px.
                    params.height = (int) (linear_banner.getWidth() / 1.77);
                    linear_banner.setLayoutParams(params);
                    if (observer.isAlive()) {
                        observer.removeOnDrawListener(this::onPreDraw);
                    }

                    // Returning true lets this frame draw with the old height; the new layout
                    // params apply on the next pass.
                    return true;
                }
            });
            //设置banner样式
            mBanner.setBannerStyle(5);
            //设置图片加载器
            mBanner.setImageLoader(new GlideImageLoader());

            //设置banner动画效果
            mBanner.setBannerAnimation(Transformer.Default);
            //设置轮播时间
            mBanner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            mBanner.setIndicatorGravity(7);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Position is a page index, so the item is looked up in pageItems, which
                    // holds only the items that produced a page.
                    VideoItem item = pageItems.get(position);
                    Context context = itemView.getContext();
                    if (item.getType() == 1) {
                        if (item.getIs_adv() == 1) {
                            // Safe to take get(0): an ad item only enters pageItems when its ad
                            // list is non-null and non-empty.
                            VideoAdResp adResp = item.getAdRespList().get(0);
                            Intent intent = new Intent(context,
                                    ExternalH5Activity.class);
                            intent.putExtra("h5_url", adResp.getExternal_url());
                            context.startActivity(intent);
                            return;
                        }
                        Intent intent = new Intent(context,
                                VideoPlayDetailActivity.class);
                        // The whole item goes in as the "detail" extra, alongside its video id.
                        intent.putExtra("detail", item);
                        intent.putExtra("video_id", item.getVideo_id());
                        context.startActivity(intent);
                    } else if (item.getType() == 2) {

                        Intent intent = new Intent(context,
                                AudioDetailsActivity.class);
                        intent.putExtra("detail", item);
                        intent.putExtra("moduleName", "音频");
                        intent.putExtra("video_id", item.getVideo_id());
                        context.startActivity(intent);
                    }
                }
            });

            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The guard skips tracking when no page is bound at that index; like a click,
                    // the page's item is looked up in pageItems.
                    if (i < 0 || i >= pageItems.size()) return;
                    VideoUtils.trackShow(pageItems.get(i).getVideo_id(), "视频");
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }
}
