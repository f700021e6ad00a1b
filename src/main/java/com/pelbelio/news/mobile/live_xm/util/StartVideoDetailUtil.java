/*
 * Opens the video detail, audio, dynamic item and H5 live screens with explicit intents. Each
 * method only packs its arguments as extras under fixed keys and starts the activity, so the
 * target screens must read the same key names as ints or strings.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.Intent;

import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;

public class StartVideoDetailUtil {

    public static void startVideoActivity(Context context, int videoId) {
        Intent intent = new Intent(context, VideoPlayDetailActivity.class);
        intent.putExtra("video_id", videoId);
        context.startActivity(intent);
    }

    public static void startAudioActivity(Context context, int videoId) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        // The id travels under "theme_id" here, not "video_id" as in startVideoActivity.
        intent.putExtra("theme_id", videoId);
        context.startActivity(intent);
    }

    public static void startDyActivity(Context context, int videoId, int flag, int type, int matrixId, int page) {
        Intent intent = new Intent(context, VideoDyItemActivity.class);
        intent.putExtra("indexId", videoId);
        // flag is sent under "cls" and videoId under "indexId"; a renamed key here would no longer
        // match what the receiver reads.
        intent.putExtra("cls", flag);
        intent.putExtra("type", type);
        intent.putExtra("matrix_id", matrixId);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /**
     * 跳转直播
     */
    public static void startLiveH5Activity(Context context, String h5Url, int liveId) {
        Intent intent = new Intent(context, LiveH5Activity.class);
        intent.putExtra("h5_url", h5Url);
        intent.putExtra("live_id", liveId);
        context.startActivity(intent);
    }
}
