/*
 * Runs a phone-camera live stream through the Pili streaming SDK, using the publish URL, live id
 * and end time from the launching intent. onCreate wires the views and calls pushStreaming, which
 * prepares the MediaStreamingManager and reports status 1 through option. The READY state callback
 * then sets isReady_, which gates the start button, tap focus and zoom. Tapping start locks
 * orientation, starts streaming on a worker thread and begins a once-per-second TimeHandler tick
 * that stops at the end time and shows the end dialog. Confirming a close from the back or close
 * button reports status 2, the end dialog reports status 3, and each success path leaves through
 * exit.
 */
package com.pelbelio.news.mobile.live_xm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.base.widget.dialog.LoadingDialog;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveOnOffRep;
import com.pelbelio.news.mobile.live_xm.ui.CameraPreviewFrameView;
import com.pelbelio.news.mobile.live_xm.ui.RotateLayout;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as its own streaming state listener and as the click handler for every control registered
 * in onCreate.
 */
public class SWCameraStreamingActivity extends Activity implements StreamingStateChangedListener, View.OnClickListener{
    private CameraPreviewFrameView cameraPreviewFrameView;
    private MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;
    /**
     * Set true only by the READY state; until then start taps just show a toast, taps don't focus,
     * and zoom changes aren't applied.
     */
    private boolean isReady_;
    /**
     * Set on the first accepted start tap and never cleared here, so later start taps open the
     * close dialog and onResume offers a reconnect.
     */
    private boolean isStart;
    private MyOrientationListener orientationListener;

    private RotateLayout mRotateLayout;        //聚焦自定义view
    private String publishURLFromServer;
    private CameraStreamingSetting setting;
    public TextView pushTimeTv;
    /**
     * Seconds counted by TimeHandler, one per tick, and shown in pushTimeTv.
     */
    public int timeCount = 0;
    ImageView switchCamera, closeThis;
    TimeHandler handler;
    private LoadingDialog loadingDialog;
    int live_id;
    private Disposables disposables = new Disposables();
    private boolean cameraFront;
    private SeekBar butif_seekbar;
    /**
     * Beauty strengths held as seek bar progress over 100, each starting at 0.5; all three are
     * sent together when a drag ends.
     */
    private float mopi = 0.50f, meibai = 0.50f, hongrun = 0.50f;
    private TextView tv_buty_title;
    /**
     * Selects what the shared seek bar edits: 1 mopi, 2 meibai, 3 hongrun, 4 zoom.
     */
    private int butyState = 1;
    private ImageView startImv;
    /**
     * End of the live in epoch milliseconds, compared with System.currentTimeMillis; a missing
     * extra gives 0, which counts as already passed.
     */
    private long endTime;
    /**
     * mCurrentZoom is a fraction of mMaxZoom, and mMaxZoom is filled on READY; while mMaxZoom is 0
     * every zoom value clamps to 0.
     */
    private float mCurrentZoom = 0;
    private int mMaxZoom = 0;
    /**
     * Used only for the seek bar hide runnable, kept apart from the TimeHandler tick.
     */
    private Handler handler1 = new Handler();
    // 隐藏调节拖动条
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (butif_seekbar.getVisibility() == View.VISIBLE) {
                butif_seekbar.setVisibility(View.GONE);
                tv_buty_title.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tc_* buttons below only pick butyState and show the bar; this branch toggles the
        // camera through the manager.
        if (id == R.id.switch_camera) {
            cameraFront = !cameraFront;
            if (mMediaStreamingManager != null) {
                mMediaStreamingManager.switchCamera();
            }
        } else if (id == R.id.close_this) {
            showClose();
        } else if (id == R.id.start) {
            // Start is refused until READY; once streaming, the same button acts as stop by
            // opening the close dialog.
            if (!isReady_) {
                ToastUtil.showToast("正在初始化");
                return;
            } else if (isStart) {
                showClose();
                return;
            }
            isStart = true;
            startImv.setImageResource(R.mipmap.live_push_stop);
            // From here the device rotation no longer changes the requested orientation, so the
            // encoding orientation chosen next holds for the stream.
            orientationListener.disable();
            // Portrait maps to PORT; both landscape variants map to LAND.
            StreamingProfile.ENCODING_ORIENTATION orentation = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND;
            mProfile.setEncodingOrientation(orentation);
            mMediaStreamingManager.setStreamingProfile(mProfile);
            // Order here: apply the profile, stop any current session, notify the orientation,
            // then start on a worker thread.
            mMediaStreamingManager.stopStreaming();
            mMediaStreamingManager.notifyActivityOrientationChanged();
            try {
                // startStreaming runs off the UI thread; the message sent after it is handled on
                // the thread that built handler in onCreate, which starts the one-second tick.
                new Thread(() -> {
                    if (mMediaStreamingManager != null) {
                        mMediaStreamingManager.startStreaming();
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tc_mopi) {
            butyState = 1;
            showSeekBar(butyState);
        } else if (id == R.id.tc_meibai) {
            butyState = 2;
            showSeekBar(butyState);
        } else if (id == R.id.tc_hongrun) {
            butyState = 3;
            showSeekBar(butyState);
        } else if (id == R.id.tc_jiaoju) {
            butyState = 4;
            showSeekBar(butyState);
        }
    }

    /**
     * Loads the selected value into the bar as progress (0.5 gives 50) with its label; case 4 uses
     * the zoom fraction. A pending hide is cancelled first and a new one posted for 5 s, so
     * repeated taps keep the bar visible.
     */
    private void showSeekBar(int type) {
        handler1.removeCallbacks(runnable);
        butif_seekbar.setVisibility(View.VISIBLE);
        tv_buty_title.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                tv_buty_title.setText("美颜程度:" + mopi);
                // setProgress can trigger onProgressChanged, which writes progress over 100 back
                // for the current butyState; in state 4 that reapplies the zoom.
                butif_seekbar.setProgress((int) (mopi * 100));
                break;
            case 2:
                butif_seekbar.setProgress((int) (meibai * 100));
                tv_buty_title.setText("美白程度:" + meibai);
                break;
            case 3:
                butif_seekbar.setProgress((int) (hongrun * 100));
                tv_buty_title.setText("红润程度:" + hongrun);
                break;
            case 4:
                butif_seekbar.setProgress((int) (mCurrentZoom * 100));
                tv_buty_title.setText("焦距");
                break;
        }
        handler1.postDelayed(runnable, 5000);
    }

    private AlertDialog closeDialog;

    /**
     * Builds the confirm dialog once and reuses it; the isShowing check stops a second tap from
     * stacking it. Confirming reports status 2 through option, which exits only if that request
     * succeeds.
     */
    private void showClose() {
        if (closeDialog == null) {
            closeDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("立即结束直播？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            option(2);
                        }
                    }).create();
        }
        if (!closeDialog.isShowing()) {
            closeDialog.show();
        }
    }

    private AlertDialog endDialog;

    /**
     * Shown by the tick once the end time passes; its single button reports status 3, and exit
     * follows whether that request succeeds or fails.
     */
    private void showEnd() {
        if (endDialog == null) {
            endDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("直播已结束")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            option(3);
                        }
                    }).create();
        }
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through the confirm dialog.
        showClose();
    }

    /**
     * Registers the focus indicator with the manager on the first tap only; after that
     * mRotateLayout is non-null and the lookup is skipped.
     */
    protected void setFocusAreaIndicator() {
        if (mRotateLayout == null) {
            mRotateLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swcamera_streaming);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingDialog = new LoadingDialog(this);
        orientationListener = new MyOrientationListener(this);
        // Until start is tapped, the requested orientation follows the device.
        orientationListener.enable();
        pushTimeTv = findViewById(R.id.tm_push_controll_time);

        switchCamera = findViewById(R.id.switch_camera);
        closeThis = findViewById(R.id.close_this);
        startImv = findViewById(R.id.start);
        switchCamera.setOnClickListener(this);
        closeThis.setOnClickListener(this);
        startImv.setOnClickListener(this);

        cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        cameraPreviewFrameView.setListener(mOnCameraPreviewFrameViewListener);
        // TimeHandler holds the activity weakly, so queued ticks don't keep a finished activity
        // reachable.
        handler = new TimeHandler(new WeakReference<>(this));

        butif_seekbar = (SeekBar) findViewById(R.id.butif_seekbar);
        findViewById(R.id.tc_mopi).setOnClickListener(this);
        findViewById(R.id.tc_meibai).setOnClickListener(this);
        findViewById(R.id.tc_hongrun).setOnClickListener(this);
        findViewById(R.id.tc_jiaoju).setOnClickListener(this);
        tv_buty_title = (TextView) findViewById(R.id.tv_buty_title);

        // Missing extras give a null URL, live id 0 and end time 0.
        publishURLFromServer = getIntent().getStringExtra("stream_publish_url");
        live_id = getIntent().getIntExtra("live_id", 0);
        endTime = getIntent().getLongExtra("end_time", 0);

        // 美颜拖动条
        butif_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress becomes a fraction, for example 37 gives 0.37.
                float f = i * 1.00f / 100;
                if (butyState == 1) {
                    mopi = f;
                    tv_buty_title.setText("美颜程度:" + mopi);
                } else if (butyState == 2) {
                    meibai = f;
                    tv_buty_title.setText("美白程度:" + meibai);
                } else if (butyState == 3) {
                    hongrun = f;
                    tv_buty_title.setText("红润程度:" + hongrun);
                } else if (butyState == 4) {// 焦距调整
                    // Zoom applies live while dragging, only after READY and when the camera
                    // supports it; for example mMaxZoom 30 and progress 50 give 15, then clamped
                    // into 0..mMaxZoom.
                    if (isReady_ && mMediaStreamingManager.isZoomSupported()) {
                        mCurrentZoom = f;
                        int i1 = Math.max(0, Math.min((int) (mMaxZoom * mCurrentZoom), mMaxZoom));
                        mMediaStreamingManager.setZoomValue(i1);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the bar cancels the pending hide so it can't vanish mid-drag.
                handler1.removeCallbacks(runnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mMediaStreamingManager != null) {
                    // Beauty values reach the camera only here, on release, as one setting
                    // carrying all three fields.
                    mMediaStreamingManager.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(mopi, meibai, hongrun));
                }
                // The bar hides 3 s after release.
                handler1.postDelayed(runnable, 3000);
            }
        });
        pushStreaming();
    }

    /**
     * Builds the encoding profile and camera setting, creates and prepares the manager with
     * software video and audio codecs, attaches both listeners, then reports status 1. A
     * URISyntaxException from any step is only printed, and the remaining steps, option(1)
     * included, are skipped.
     */
    private void pushStreaming() {
        try {
            mProfile = new StreamingProfile();
            mProfile.setVideoQuality(22)
                    .setAudioQuality(21)
                    .setEncodingSizeLevel(3)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setPublishUrl(publishURLFromServer);

            // CameraStreamingSetting 是音视频画面预览的设置类
            setting = new CameraStreamingSetting();
            // 优先开前置摄像头
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setContinuousFocusModeEnabled(true)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                    .setBuiltInFaceBeautyEnabled(true)
                    .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(mopi, meibai, hongrun)) //美颜强度等级
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO)
                    .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

            // 初始化 MediaStreamingManager
            if (mMediaStreamingManager != null) {
                // Releases an earlier manager if setup runs again.
                mMediaStreamingManager.destroy();
            }
            mMediaStreamingManager = new MediaStreamingManager(SWCameraStreamingActivity.this, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            mMediaStreamingManager.prepare(setting, mProfile);
            // 设置推流状态监听器
            mMediaStreamingManager.setStreamingStateListener(SWCameraStreamingActivity.this);

            // 设置推流信息监听器
            mMediaStreamingManager.setStreamingSessionListener(new StreamingSessionListener() {
                @Override
                public boolean onRecordAudioFailedHandled(int i) {
                    return false;
                }

                @Override
                public boolean onRestartStreamingHandled(int i) {
                    Log.e("TestSW", "开始重连");
                    if (mMediaStreamingManager != null) {
                        // The pending tick is dropped before a new one is sent, so only one
                        // one-second chain runs and the clock keeps counting from timeCount at
                        // normal speed.
                        handler.removeMessages(1);
                        mMediaStreamingManager.startStreaming();
                        handler.sendEmptyMessage(1);
                    }
                    return false;
                }

                @Override
                public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
                    return null;
                }

                @Override
                public int onPreviewFpsSelected(List<int[]> list) {
                    return 0;
                }
            });
            // 通知方向改变
            mMediaStreamingManager.notifyActivityOrientationChanged();
            //开启直播
            option(1);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the live state for live_id: 1 after setup, 2 on a confirmed close, 3 after the end
     * dialog. The V2 service with config.header is used when the app config's liveVersion equals
     * V2, otherwise the default service. On success 2 and 3 exit; on failure only 3 exits, so a
     * failed close leaves this screen open.
     */
    private void option(final int status) {
        if(status == 2 || status == 3){
            loadingDialog.show();
        }
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        Observable<LiveOnOffRep> observable = Api.getInstance().service.openOffLive(ServerConfig.getUserId(this), live_id, status);
        if (config != null && !TextUtils.isEmpty(config.liveVersion)) {
            if (config.liveVersion.equals("V2")) {
                observable = Api2.getService().openOffLiveV2(config.header, ServerConfig.getUserId(this), live_id, status);
            }
        }
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // consumers can touch dialogs and finish.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveOnOffRep>() {
                    @Override
                    public void accept(LiveOnOffRep liveOnOffRep) {
                        if(status == 1){
                            Log.d("test", "开启直播");
                        }
                        if (status == 2 ||  status == 3) {
                            loadingDialog.dismiss();
                            ToastUtil.showToast("直播已完成");
                            exit();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        loadingDialog.dismiss();
                        if(status == 3){
                            exit();
                        }
                    }
                });
        // Kept so onDestroy can clear the subscription.
        disposables.add(disposable);
    }

    /**
     * Wraps a string as a text/plain request body.
     */
    private static RequestBody toBody(String str) {
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mMediaStreamingManager.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a stream was started, coming back asks whether to reconnect, unless the end time
        // has passed.
        if (mMediaStreamingManager != null && isStart) {
            showDisconnected();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the camera while the activity is in the background.
            mMediaStreamingManager.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mMediaStreamingManager != null) {
            // The state listener is detached before the manager is destroyed.
            mMediaStreamingManager.setStreamingStateListener(null);
            mMediaStreamingManager.destroy();
        }
        // Both handlers drop pending work, so neither the hide runnable nor a tick runs after
        // destruction.
        handler1.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        orientationListener.disable();
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        switch (streamingState) {
            case PREPARING:
                break;
            case READY:
                isReady_ = true;
                // The maximum zoom is read once here and scales the seek bar zoom.
                mMaxZoom = mMediaStreamingManager.getMaxZoom();
                break;
            case CONNECTING:
                break;
            case STREAMING:
                break;
            case SHUTDOWN:
                Log.d("test", "推流结束");
                break;
            case IOERROR:
                // The dialog is shown through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDisconnected();
                    }
                });
                break;
            case DISCONNECTED:
                // After the end time a disconnect shows no toast.
                if (System.currentTimeMillis() >= endTime) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SWCameraStreamingActivity.this, "正在重新连接...", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case AUDIO_RECORDING_FAIL:
                Log.d("test", "录制失败");
                break;
            case OPEN_CAMERA_FAIL:
                Log.d("test", "OPEN_CAMERA_FAIL");
                break;
        }
    }

    private AlertDialog disconnectDialog;

    /**
     * Does nothing after the end time. The dialog can't be dismissed by back: cancel exits without
     * reporting a status, and confirm restarts streaming and resets the tick as the restart
     * handler does.
     */
    private void showDisconnected() {
        if (System.currentTimeMillis() >= endTime) {
            return;
        }
        if (disconnectDialog == null) {
            disconnectDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("直播已断开，是否重连？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.dismiss();
                            if (mMediaStreamingManager != null) {
                                handler.removeMessages(1);
                                mMediaStreamingManager.startStreaming();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).create();
        }
        if (!disconnectDialog.isShowing()) {
            disconnectDialog.show();
        }
    }

    private void exit(){
        // Requests portrait, then finishes 200 ms later through a runnable posted on the start
        // button.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        startImv.postDelayed(new Runnable() {
            @Override
            public void run() {
                SWCameraStreamingActivity.this.finish();
            }
        }, 200);
    }

    @SuppressLint("HandlerLeak")
    static class TimeHandler extends Handler {
        private WeakReference<SWCameraStreamingActivity> mActivity;

        public TimeHandler(WeakReference<SWCameraStreamingActivity> stream) {
            mActivity = stream;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && mActivity.get() != null) {
                SWCameraStreamingActivity activity = mActivity.get();
                activity.timeCount += 1;
                activity.pushTimeTv.setText(getTime(activity.timeCount));
                // With the default end time 0, the first tick already shows the end dialog.
                if (System.currentTimeMillis() >= activity.endTime) {
                    activity.showEnd();
                    return;
                }
                sendEmptyMessageDelayed(1, 1000);
            }
        }

        /**
         * Formats elapsed seconds as mm:ss, or hh:mm:ss from 60 minutes on. Example: 3725
         * gives 62 minutes, so h=1, minute=2, output "01:02:05"; 3600 s gives "01:00:00".
         */
        private String getTime(int count) {
            StringBuffer timeBuffer = new StringBuffer();
            int minute = count / 60;
            int second = count % 60;
            int h = 0;
            if (minute >= 60) {
                h = minute / 60;
                minute = minute % 60;
            }
            if (h > 0) {
                timeBuffer.append(String.format("%02d", h))
                        .append(":");
            }
            timeBuffer.append(String.format("%02d", minute))
                    .append(":")
                    .append(String.format("%02d", second));
            return timeBuffer.toString();
        }
    }

    /**
     * Tap focus works only after READY, and returning true consumes the tap; pinch zoom values are
     * not acted on here.
     */
    private CameraPreviewFrameView.Listener mOnCameraPreviewFrameViewListener = new CameraPreviewFrameView.Listener() {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (isReady_) {
                //触摸聚焦
                setFocusAreaIndicator();    //聚焦自定义view
                mMediaStreamingManager.doSingleTapUp((int) motionEvent.getX(), (int) motionEvent.getY());  //触摸聚焦
                return true;
            }
            return false;
        }

        @Override
        public boolean onZoomValueChanged(float v) {
            return false;
        }
    };

    /**
     * Maps sensor degrees to a requested orientation and a matching encoding orientation until
     * start disables it.
     */
    private class MyOrientationListener extends OrientationEventListener {

        MyOrientationListener(Context context) {
            super(context);
        }

        public MyOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            int now = getRequestedOrientation();
            // -999 means no change. Bands: 0..44 or 316..359 give portrait, 226..314 landscape,
            // 46..134 reverse landscape; exactly 45, 315, 135..225 and unknown -1 request nothing.
            // For example, 270 with portrait current requests landscape.
            int mInitiateOrientation = -999;
            if ((rotation >= 0 && rotation < 45) || rotation > 315) {
                if (now == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || rotation == 9) {
                    mInitiateOrientation = -999;
                } else {
                    mInitiateOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (rotation > 225 && rotation < 315) {
                if (now == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mInitiateOrientation = -999;
                } else {
                    mInitiateOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else if (rotation > 45 && rotation < 135) {
                if(now == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                    mInitiateOrientation = -999;
                }else{
                    mInitiateOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            // Only a real change is requested, and the profile and manager are updated only once
            // setup has created both.
            if (mInitiateOrientation != -999) {
                setRequestedOrientation(mInitiateOrientation);
                if (mMediaStreamingManager != null && mProfile != null) {
                    StreamingProfile.ENCODING_ORIENTATION orentation = mInitiateOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND;
                    mProfile.setEncodingOrientation(orentation);
                    mMediaStreamingManager.setStreamingProfile(mProfile);
                    mMediaStreamingManager.notifyActivityOrientationChanged();
                }
            }
        }
    }
}
