/*
 * Builds share payloads for live streams, H5 live pages, TV or radio links and screenshots, and
 * hands them to TMShareUtil. The link shares follow one pattern: the description falls back to the
 * title, and the thumbnail falls back through the configured share logo and the item's images. On
 * completion, the live and H5 shares bump the forward count through IncVideoUtils. The screenshot
 * path first writes the image bytes to external storage, then shares the file path and reports a
 * point award through the API on a background thread.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.pojo.LiveH5Info;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;

public class ShareUtil {
    public static void shareLive(final Context context, final LiveDetailsRes live) {
        String image = live.getStation().getLogo();
        TMLinkShare share = new TMLinkShare();
        String punch = live.getSummary();
        // An empty summary falls back to the title plus a trailing space.
        if (TextUtils.isEmpty(punch) || "".equals(punch)) {
            punch = live.getTitle() + " ";
        }
        share.setDescription(punch);
        AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
        // Effective thumbnail priority: the first attachment URL, else the configured share logo,
        // else the station logo, because the attachment check below overwrites whatever is set
        // here.
        if (config == null || TextUtils.isEmpty(config.shareLogo)) {
            share.setThumb(image);
        } else {
            image = config.shareLogo;
            share.setThumb(image);
        }
        share.setTitle(live.getTitle());


        if (live.getAttchments() != null && live.getAttchments().size() > 0) {
            Live.AttchmentsBean attchmentsBean = live.getAttchments().get(0);
            if (!TextUtils.isEmpty(attchmentsBean.getUrl())) {
                share.setThumb(attchmentsBean.getUrl());
            }
        }

        share.setUrl(live.shareUrl);

        TMShareUtil.getInstance(context).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("info", "====分享成功===");
                IncVideoUtils.incVideoScan(context, live.getId(), "forward_num");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    public static void sharePic(Activity activity, String title, String punch, String shareStr) {
        TMPictureShare share = new TMPictureShare();
        share.setContent(shareStr);
        TMShareUtil.getInstance(activity).shareImagePath(share);
    }

    public static void shareLivePic(Activity activity, byte[] bytes, LiveDetailsRes live, int id) {
        String title = live.getTitle() + " ";
        String punch = live.getSummary();
        if (TextUtils.isEmpty(punch) || "".equals(punch)) {
            punch = live.getTitle() + " ";
        }
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();

        // Each capture is named VideoShot_ plus the current epoch milliseconds, so it gets a new
        // file; mkdir creates only the last folder, so Pictures must already exist.
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
        try {
            File fileDir = new File(strPath);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            File file = new File(strPath + "/VideoShot_" + time + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
            // Only when the file exists is it shared, a toast posted through runOnUiThread, and
            // the point award requested.
            if (file.exists()) {
                sharePic(activity, title, punch, file.getAbsolutePath());
                activity.runOnUiThread(() -> ToastUtil.showToast("截屏成功请分享"));

                // The award request runs on the io scheduler and its result is delivered on the
                // main thread; a failure there is only printed.
                Api.getInstance().service.addPoint(TMSharedPUtil.getTMUser(activity).getMember_id(),
                        id, "videoa01", 3).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {

                            Log.i("Tag", "分享截图");

                        }, Throwable::printStackTrace);
            }

        } catch (Exception e) {
            // An exception from here on ends the method, so the image is not shared and the user
            // sees no toast.
            e.printStackTrace();
        }
    }

    public static void shareH5Live(final Context context, final LiveH5Info info, String shareUrl) {
        String image = info.pic;
        String punch = info.intro;
        String title = info.title;
        TMLinkShare share = new TMLinkShare();

        if (TextUtils.isEmpty(punch) || "".equals(punch)) {
            punch = title + " ";
        }
        share.setDescription(punch);
        AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
        // Same thumbnail fallback as shareLive, minus the attachment override: the configured
        // logo, else info.pic.
        if (config == null || TextUtils.isEmpty(config.shareLogo)) {
            share.setThumb(image);
        } else {
            image = config.shareLogo;
            share.setThumb(image);
        }
        share.setTitle(title);
        share.setUrl(shareUrl);

        TMShareUtil.getInstance(context).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("info", "====分享成功===");
                IncVideoUtils.incVideoScan(context, info.newsId, "forward_num");
                // Besides the forward count, sends the news id and the chosen platform's name to
                // VideoUtils.share, tagged as a live share.
                VideoUtils.share(info.newsId, platform.getName(), "直播");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

    }

    public static void shareTV(Activity activity, String desc, String title, String img, String url) {
        TMLinkShare share = new TMLinkShare();
        // A null or empty description is sent as "".
        if (desc == null || TextUtils.isEmpty(desc)) {
            desc = "";
            share.setDescription(desc);//描述

        } else {
            share.setDescription(desc);//描述
        }
        AppConfig.Config config = AppConfiger.getInstance().getConfig(activity);
        // The configured share logo wins; otherwise the given image is used, or "" when it is
        // null.
        if (config == null || TextUtils.isEmpty(config.shareLogo)) {
            if(img!=null){
                share.setThumb(img);
            }else{
                share.setThumb("");
            }
        } else {
            share.setThumb(config.shareLogo);
        }
        //标题
        if (TextUtils.isEmpty(title)) {
            // Fallback title used when none is given.
            share.setTitle("电视广播");
        } else {
            share.setTitle(title);
        }
        share.setUrl(url);
        // No listener is passed here, so completed TV shares update no counters.
        TMShareUtil.getInstance(activity).shareLink(share);
    }
}
