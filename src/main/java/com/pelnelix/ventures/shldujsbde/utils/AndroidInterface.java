/*
 * Bridges calls from page script into the app. The WebView invokes each method with strings or
 * numbers, and the method then posts its work onto the main thread through one shared Handler.
 * There it opens an activity from the current top activity or shows an image viewer popup. Tasks
 * posted by one instance run in the order their calls arrive.
 */
package com.pelnelix.ventures.shldujsbde.utils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.pelnelix.ventures.shldujsbde.activity.PlayActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * 暴露给 webview 的类, 处理 JS 调用
 */
public class AndroidInterface {

    /**
     * Bound to the main looper because JavascriptInterface methods are called off the UI thread,
     * while starting activities and showing popups must happen on it.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void startArticleDetails(String id) {
        deliver.post(() -> {
            // The top activity is read when the posted task runs, not when the script called, so
            // it is whichever activity is in front at that moment.
            ArticleDetailsActivity.Companion.startAction(ActivityUtils.getTopActivity(), id);
        });
    }

    @JavascriptInterface
    public void startPlay(String resourceId, String channelId, String columnId) {
        deliver.post(() -> {
            PlayActivity.Companion.startAction(ActivityUtils.getTopActivity(), resourceId, channelId, columnId);
        });
    }

    @JavascriptInterface
    public void startTopic(String topicId) {
        deliver.post(() -> {
            CardActivity.Companion.startAction(ActivityUtils.getTopActivity(), "2", topicId);
        });
    }

    @JavascriptInterface
    public void startLink(String url) {
        deliver.post(() -> {
            // A null url from script is replaced by an empty string before it reaches WebActivity.
            WebActivity.Companion.startAction(ActivityUtils.getTopActivity(), Objects.isNull(url) ? "" : url, false);
        });
    }

    @JavascriptInterface
    public void showWebImage(int index, String images) {
        deliver.post(() -> {
            // images must be a JSON array of strings; for example, ["a.jpg","b.jpg"] with index 1
            // opens the viewer on the second image.
            String[] urls = GsonUtils.fromJson(images, String[].class);
            // Copied into a mutable ArrayList<Object> because the viewer takes an object list
            // rather than the fixed-size list Arrays.asList returns.
            ArrayList<Object> list = new ArrayList<>(Arrays.asList(urls));
            XPopup.Builder popBuilder = new XPopup.Builder(ActivityUtils.getTopActivity())
                    .isDestroyOnDismiss(true);
            ImageViewerPopupView imageViewerPopupView = popBuilder.asImageViewer(null, index, list, false, true, -1, -1, -1, false, Color.rgb(32, 36, 46), null, new SmartGlideImageLoader(), null);
            imageViewerPopupView.show();
        });
    }
}
