/*
 * Builds its layout in code, with the player on top and the title and summary below, and asks the
 * server for the live's details once on create. show fills in the texts and starts playback only
 * when a stream address came back. The player pauses and resumes with the activity. On destroy the
 * pending request is dropped, every player is released, and a quit is sent for the same live id
 * and device code that fetched the details.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The native live room of a live with no H5 page (extra PARAM_LIVE_ID): its details from the
 * server, and its stream (preview_url) in the player. Leaving tells the server the viewer left.
 */
public class VideoNewPlayActivity extends TMActivity {

    private final Disposables disposables = new Disposables();
    private StandardGSYVideoPlayer player;
    private TextView title;
    private TextView summary;
    private int liveId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; the same id is used for the details request and
        // for the quit.
        liveId = getIntent().getIntExtra("PARAM_LIVE_ID", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        player = new StandardGSYVideoPlayer(this);
        // Full width and 211dp tall; the text paddings below are raw pixels.
        root.addView(player, new LinearLayout.LayoutParams(-1, CommonUtils.dip2px(this, 211)));
        title = new TextView(this);
        title.setTextSize(17);
        title.setPadding(24, 24, 24, 8);
        root.addView(title);
        summary = new TextView(this);
        summary.setPadding(24, 0, 24, 24);
        root.addView(summary);
        setContentView(root);
        // A user id of 0 means no logged-in member and is sent as null instead.
        Integer memberId = ServerConfig.getUserId(this) == 0 ? null : ServerConfig.getUserId(this);
        disposables.add(Api.getInstance().service.getLiveDetails(liveId, memberId, CommonUtils.getUniqueCode(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> ToastUtil.showToast("网络连接失败")));
    }

    private void show(LiveDetailsRes live) {
        title.setText(live.getTitle());
        summary.setText(live.getSummary());
        // No stream address: liveStatus 0 gets a not-started message, any other status an
        // empty-address one, and the player is never set up.
        if (TextUtils.isEmpty(live.previewUrl)) {
            ToastUtil.showToast(live.liveStatus == 0 ? "直播尚未开始" : "视频地址为空");
            return;
        }
        player.setUp(live.previewUrl, false, live.getTitle());
        player.startPlayLogic();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        // Fire-and-forget: it is not added to disposables, which were just cleared, so the request
        // still runs after the activity is gone; its errors are only printed.
        Api.getInstance().service.quitLive(liveId, CommonUtils.getUniqueCode(this))
                .subscribeOn(Schedulers.io())
                .subscribe(r -> {
                }, Throwable::printStackTrace);
        super.onDestroy();
    }
}
