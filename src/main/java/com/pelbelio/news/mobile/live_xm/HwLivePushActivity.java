/*
 * Runs one push session on the main thread, with the pushing flag as its state. The start button
 * sets the flag and stop clears it. The flag gates both the frame counter fed by the preview
 * callback and the once-a-second ticker that shows the count. Starting reports status 1 and posts
 * the ticker. The button, back and the ticker reaching the end time all go through stop, which
 * cancels the ticker before reporting the end. Only a successful end report posts LiveEndEvent and
 * finishes the screen, so the activity stays open until the server has answered.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.publishsdk.HwCamera2View;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveOnOffRep;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.base.TMActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The push screen of the camera2 pusher (live type 1): the camera preview, and start/stop, which
 * report the live on (1) and off (2, or 3 once the end time has passed) to the server. Extras as
 * the other push screen: stream_publish_url, live_id, end_time (ms).
 */
public class HwLivePushActivity extends TMActivity {

    private final Disposables disposables = new Disposables();
    /**
     * Main-looper handler, so the ticker and its text updates run on the same thread that flips
     * pushing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int liveId;
    private long endTime;
    /**
     * Whether a session is running; read by the preview callback, the ticker, the button and back.
     */
    private boolean pushing;
    /**
     * Preview frames seen while pushing; only read for the on-screen count.
     */
    private long frames;
    private Button start;
    private TextView info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveId = getIntent().getIntExtra("live_id", 0);
        // A missing end_time reads as 0, which every current time has passed, so the first tick
        // after start ends the live with status 3.
        endTime = getIntent().getLongExtra("end_time", 0);
        // Without a publish URL the screen closes before any view is built or any request is sent.
        if (TextUtils.isEmpty(getIntent().getStringExtra("stream_publish_url"))) {
            ToastUtil.showToast("推流地址为空");
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        HwCamera2View preview = new HwCamera2View(this);
        // Called per preview frame; the four values are ignored, and the count grows only while
        // pushing is true.
        preview.setPreviewCallback((data, width, height, bitrate) -> {
            if (pushing) frames++;
        });
        // -1 fills the parent on both axes; the -2 views below wrap their content.
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        info = new TextView(this);
        root.addView(info, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        start = new Button(this);
        start.setText("开始直播");
        start.setOnClickListener(v -> {
            if (pushing) {
                // A second tap ends the session: 3 when now is at or past end_time, otherwise 2.
                stop(System.currentTimeMillis() >= endTime ? 3 : 2);
            } else {
                // The flag is set before the report, so the session counts as running even if the
                // status 1 report fails.
                pushing = true;
                start.setText("结束直播");
                report(1);
                // post, not postDelayed, so the first tick runs at once, checks the end time and
                // shows the count.
                handler.post(ticker);
            }
        });
        root.addView(start, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after pushing was cleared elsewhere does nothing and does not
            // re-post.
            if (!pushing) return;
            if (System.currentTimeMillis() >= endTime) {
                stop(3);
                return;
            }
            info.setText("已推送 " + frames + " 帧");
            // Re-posts itself every second; stop's removeCallbacks cancels the pending run.
            handler.postDelayed(this, 1000);
        }
    };

    private void stop(int status) {
        // Clearing the flag first stops frame counting and keeps a running tick from re-posting.
        pushing = false;
        handler.removeCallbacks(ticker);
        report(status);
    }

    private void report(int status) {
        // Config may be null; then, or for any liveVersion other than V2, the first service's
        // observable is kept.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        Observable<LiveOnOffRep> observable = Api.getInstance().service.openOffLive(ServerConfig.getUserId(this), liveId, status);
        if (config != null && "V2".equals(config.liveVersion)) {
            // Replaces the observable built above, so only this one is subscribed.
            observable = Api2.getService().openOffLiveV2(config.header, ServerConfig.getUserId(this), liveId, status);
        }
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    // Only an end report (2 or 3) finishes the screen; a successful status 1
                    // changes nothing on screen.
                    if (status != 1) {
                        EventBus.getDefault().post(new LiveEndEvent());
                        finish();
                    }
                }, e -> {
                    // This toast shows for any failed report, the start report included.
                    ToastUtil.showToast("网络连接失败");
                    // An end that did not reach the server leaves the live on, so the button,
                    // which still reads 结束直播, and back try to end it again.
                    if (status != 1) pushing = true;
                }));
    }

    @Override
    public void onBackPressed() {
        // While a session runs, back ends it instead of leaving; the screen closes once the end
        // report succeeds.
        if (pushing) {
            stop(System.currentTimeMillis() >= endTime ? 3 : 2);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any queued tick so nothing runs against the destroyed screen.
        handler.removeCallbacks(ticker);
        disposables.clear();
        super.onDestroy();
    }
}
