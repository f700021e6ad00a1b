/*
 * Drives an audio detail screen on top of the shared MusicPlayer singleton. It builds or reuses
 * the player's track list from the launching intent, registers for the player's buffering,
 * track-change, click, progress and status callbacks, and mirrors them into the title, album art,
 * play button and seek bar. Item data comes either from the VideoItem in the intent or from an
 * asynchronous getVideoDetail request keyed by videoId, and every track change re-runs that
 * request. Subscriptions gather in one Disposables holder that onDestroy clears after removing the
 * listeners.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.AudioEventData;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.FootprintUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.CustomSeekBar;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.PlayController;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDetailsActivity extends TMActivity implements BaseMusicPlayer.OnBufferingListener, BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnMusicClickListener, BaseMusicPlayer.OnProgressListener, BaseMusicPlayer.OnStatusChangeListener {
    /**
     * Item currently shown. It is null until the intent supplies it or getVideoDetail returns, and
     * the praise, collection, share and comment handlers do nothing while it is null.
     */
    private VideoItem videoItem;
    /**
     * Id sent to getVideoDetail. It comes from the "video_id" extra, defaulting to 0, and is
     * replaced by the current track's music id on each track change.
     */
    private int videoId;
    /**
     * Track position from the "index" extra, default 0. It is passed to play() on launch without a
     * detail item and whenever the play button resumes, and onMusicChange does not update it.
     */
    private int index;

    /**
     * Holds the scan-count and detail subscriptions so onDestroy can dispose any still running.
     */
    private Disposables disposables = new Disposables();

    private TextView tvTitle;
    private ImageView imageAlbum;
    private ImageView imageLast;
    private ImageView imagePlay;
    private ImageView imageNext;
    private CustomSeekBar customSeekBar;
    private CheckBox imageCollection;
    private CheckBox imagePraise;
    private TextView tvPraiseNum;
    private ImageView imageComment;
    private ImageView imageShare;
    private TextView commentNum;
    /**
     * Local view of the track list whose size decides in setView whether previous/next get their
     * default images. It stays empty when come_type is set and a detail item is present.
     */
    private List<Music> musicList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_live_xm_audio_details);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.biz_live_xm_audio_bg);
        CommonUtils.initTitleBarBitMap(this, (FrameLayout) findViewById(R.id.audio_head_frame), bmp);
        // Removed again in onDestroy; a login reloads the details with the newly stored member id.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        imageAlbum = findViewById(R.id.image_album);
        imageLast = findViewById(R.id.image_last);
        imagePlay = findViewById(R.id.image_play);
        imageNext = findViewById(R.id.image_next);
        customSeekBar = findViewById(R.id.seekbar);
        imageCollection = findViewById(R.id.image_love);
        imagePraise = findViewById(R.id.image_praise);
        tvPraiseNum = findViewById(R.id.tv_praise_num);
        imageComment = findViewById(R.id.image_comment);
        commentNum = findViewById(R.id.comment_num);
        imageShare = findViewById(R.id.image_share);
        // Registration lets upDateComment receive comment counts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The player must be initialized before initView and the code below call getInstance.
        MusicPlayer.initialize(this);
        initView();
        // Two launch modes: with a "detail" extra the item is shown at once, otherwise the
        // player's existing list is reused and the details are fetched by videoId.
        videoItem = getIntent().getParcelableExtra("detail");
        videoId = getIntent().getIntExtra("video_id", 0);
        index = getIntent().getIntExtra("index", 0);
        String comeType = getIntent().getStringExtra("come_type");
        if (videoItem != null) {
            // Without a source type, play this item as a single-entry list
            if (TextUtils.isEmpty(comeType)) {
                Music music = new Music();
                music.setUrl(videoItem.getVideo_src());
                music.setMusicId(String.valueOf(videoItem.getVideo_id()));
                music.setTitle(videoItem.getVideo_title());
                music.setThumbnail(videoItem.getThumbnail());
                music.setSummary(videoItem.getVideo_title());
                musicList.add(music);
                MusicPlayer.getInstance().setMusicList(musicList);
            }

            // Reports a view of this item through IncVideoUtils under the "scan_num" key.
            incVideoScan(videoItem.getVideo_id());

            setView();
        } else {
            // Taken from the player, so the size check in setView reflects the whole queue.
            musicList = MusicPlayer.getInstance().getMusicList();
            getVideoDetail(false);
            // The pause icon is set before play so the button already shows playback;
            // onStatusChange sets it from then on.
            imagePlay.setImageResource(R.mipmap.live_xm_audio_pause);
            MusicPlayer.getInstance().play(index);
        }

        // Cleared here and in onStart, set back to true in onPause; what the flag controls lies
        // inside MusicPlayer.
        MusicPlayer.getInstance().setEnable(false);
        setListener();
    }


    /**
     * Adds the returned Disposable so the view-count call does not outlive the activity.
     */
    private void incVideoScan(int videoId) {
        Disposable disposable = IncVideoUtils.incVideoScan(this, videoId, "scan_num");
        disposables.add(disposable);
    }


    @Override
    protected void onStart() {
        MusicPlayer.getInstance().setEnable(false);
        super.onStart();
    }

    @Override
    public void onPause() {
        MusicPlayer.getInstance().setEnable(true);
        super.onPause();
    }

    /**
     * Registers this activity for five player callbacks, the same five onDestroy removes, and
     * styles the seek bar.
     */
    private void initView() {
        MusicPlayer.initialize(this);
        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
        customSeekBar.setProgressBarHeight(1);
        customSeekBar.setCacheProgressBarHeight(1.5f);
        customSeekBar.setTextSize(10);
        customSeekBar.setProgressListener(progress -> {
            this.progress = progress;
            // Before the first duration report maxProgress is 0, so cacheProgress (0) is not below
            // it and a drag does not seek.
            if (cacheProgress < maxProgress) {
                cacheProgress = this.progress;
                customSeekBar.cacheProgress(cacheProgress);
                // Seek position is in milliseconds, the bar in seconds
                MusicPlayer.getInstance().setSeek(cacheProgress * 1000);
            }
        });
    }

    /**
     * Praise, collection, share and comment return early until videoItem exists, while previous
     * and next go straight to the player.
     */
    private void setListener() {
        imagePlay.setOnClickListener(v -> {
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                // play(index) runs only when requestNotification returns false; true shows a toast
                // instead.
                if (!MusicPlayer.getInstance().requestNotification()) {
                    MusicPlayer.getInstance().play(index);
                } else {
                    ToastUtil.showToast("\u8bf7\u5f00\u542f\u5141\u8bb8\u901a\u77e5\u6743\u9650");
                }
            }
        });
        imagePraise.setOnClickListener((View v) -> {
            if (videoItem == null) {
                return;
            }
            // Disabling stops repeated taps from sending more praise requests while one is in
            // flight; the checkbox and count view are handed to videoPraiseRequest.
            imagePraise.setEnabled(false);
            // A CheckBox toggles before its click listener runs, so isChecked carries the state
            // the user just chose.
            new VideoPlayRequest(this, videoItem).videoPraiseRequest(imagePraise.isChecked(), imagePraise, tvPraiseNum, "\u97f3\u9891");
        });
        // The current collected state is passed in as star_id != 0, matching setView, which treats
        // any non-zero star_id as collected.
        imageCollection.setOnClickListener(v -> {
            if (videoItem == null) {
                return;
            }
            new VideoPlayRequest(this, videoItem).starVideo(videoItem.getStar_id() != 0, imageCollection, videoItem, "\u97f3\u9891");
        });
        imageShare.setOnClickListener(v -> {
            if (videoItem == null) {
                return;
            }
            VideoUtils.hookShare(this, videoItem, "\u97f3\u9891");
        });
        imageLast.setOnClickListener(v -> {
            MusicPlayer.getInstance().playPrevious();
        });
        imageNext.setOnClickListener(v -> {
            MusicPlayer.getInstance().playNext();
        });
        imageComment.setOnClickListener(v -> {
            if (videoItem == null) {
                return;
            }
            // Opens the comment screen for the current item; upDateComment handles AudioEventData
            // posts carrying comment counts.
            Intent intent = new Intent(this, AudioCommentActivity.class);
            intent.putExtra("video_id", videoItem.getVideo_id());
            startActivity(intent);
        });
    }

    /**
     * onLogin refreshes the details with isLogin true, which skips the footprint; onLogout does
     * nothing.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            getVideoDetail(true);
        }

        @Override
        public void onLogout() {

        }
    };
    /**
     * Stays null, and is sent as null, while no member is stored or its member_id is 0; once set
     * it is kept for later calls.
     */
    private Integer userId = null;

    /**
     * Loads the item for videoId on the io scheduler and applies it on the main thread. A null
     * item shows a toast and closes the screen, a request error only shows the toast, and with
     * isLogin false a successful load also records a footprint.
     */
    private void getVideoDetail(boolean isLogin) {
        TMUser user = TMSharedPUtil.getTMUser(this);
        if (user != null && user.getMember_id() != 0) {
            userId = user.getMember_id();
        }
        Disposable disposable = Api.getInstance().service.getVideoDetail(videoId, userId, "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(videoDetailRes -> {
            // videoItem is overwritten before the null check, so a failed lookup leaves it null
            // while the screen closes.
            videoItem = videoDetailRes.videoItem;
            if (videoItem == null) {
                ToastUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u5230\u8be5\u97f3\u9891");
                finish();
                return;
            }
            setView();
            if (!isLogin) {
                FootprintUtils.addFcvideoFootprint(this, videoId, videoItem.getVideo_title(), videoItem.getVideo_title(), videoItem.getThumbnail());
            }
        }, e -> {
            e.printStackTrace();
            ToastUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u5230\u8be5\u97f3\u9891");
        });
        disposables.add(disposable);
    }

    /**
     * Needs a non-null videoItem. The shown praise count is default_thumbs_up_num plus
     * thumbs_up_num, e.g. 10 + 3 = 13; a sum of 0 or less hides the counter.
     */
    private void setView() {
        tvTitle.setText(videoItem.getVideo_title());
        int thumbsUpNum = videoItem.getDefault_thumbs_up_num() + videoItem.getThumbs_up_num();
        // If parsing the theme color throws, the exception is printed and the rest of the icon
        // block is skipped, but the counts and artwork below still update.
        try {
            if (videoItem.getStar_id() != 0) {
                int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(getApplicationContext()));
                Drawable drawable = this.getResources().getDrawable(R.mipmap.live_xm_audio_like);
                // SRC_ATOP tints only the icon's opaque pixels with the theme color.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                imageCollection.setBackground(drawable);
                imageCollection.setChecked(true);
            } else {
                Drawable dr = this.getResources().getDrawable(R.mipmap.live_xm_audio_like_default);
                imageCollection.setBackground(dr);
                imageCollection.setChecked(false);
            }

            if (videoItem.getLike_id() != 0) {
                int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(getApplicationContext()));
                Drawable drawable = this.getResources().getDrawable(R.mipmap.live_xm_audio_paraise);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                imagePraise.setBackground(drawable);
                imagePraise.setChecked(true);
            } else {
                Drawable dr = this.getResources().getDrawable(R.mipmap.live_xm_audio_paraise_default);
                imagePraise.setBackground(dr);
                imagePraise.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (thumbsUpNum > 0) {
            tvPraiseNum.setText(String.valueOf(thumbsUpNum));
            tvPraiseNum.setVisibility(View.VISIBLE);
        } else {
            tvPraiseNum.setVisibility(View.GONE);
        }

        if (videoItem.getComment_count() > 0) {
            commentNum.setText(String.valueOf(videoItem.getComment_count()));
            commentNum.setVisibility(View.VISIBLE);
        } else {
            commentNum.setVisibility(View.GONE);
        }

        // circleCrop draws the thumbnail as a round album image.
        Glide.with(this).load(videoItem.getThumbnail()).apply(new RequestOptions().circleCrop()).into(imageAlbum);
        // Exactly one track switches previous and next to their default images; with zero or
        // several tracks the images are left as they are.
        if (musicList.size() == 1) {
            imageLast.setImageResource(R.mipmap.live_xm_audio_last_default);
            imageNext.setImageResource(R.mipmap.live_xm_audio_next_default);
        }
    }

    /**
     * Undoes the registrations from onCreate and initView and disposes pending requests so their
     * callbacks cannot touch a destroyed activity, then asks the player to show its floating view.
     */
    @Override
    protected void onDestroy() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        MusicPlayer.getInstance().unregisterBuffingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        MusicPlayer.getInstance().showFloatingView(this);
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }


    /**
     * Buffering start and end are not shown on this screen.
     */
    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onMusicChange(int musicPosition, int currentPosition) {
        // The track id is the video id, which then reloads the details for the new track.
        Music music = MusicPlayer.getInstance().getMusic(musicPosition);
        // parseInt throws NumberFormatException for a non-numeric music id; in the single-item
        // case the id was built from the video id, so it parses.
        videoId = Integer.parseInt(music.getMusicId());
        getVideoDetail(false);
    }

    /**
     * Track clicks are ignored here.
     */
    @Override
    public void onMusicClick(Music music, int position) {

    }

    /**
     * Seek-bar state in whole seconds: progress is the played position, cacheProgress the cached
     * position drawn by the bar and maxProgress the duration; longMaxPro keeps the last duration
     * in milliseconds to detect changes.
     */
    private int progress;
    private int cacheProgress = 0;
    private long longMaxPro;
    private int maxProgress;


    /**
     * @param currentProgress   current position in milliseconds
     * @param longMaxProgress   total duration in milliseconds
     * @param bufferingProgress
     */
    @Override
    public void onProgress(long currentProgress, long longMaxProgress, int bufferingProgress) {
        // The bar is reset only when a new duration above one second arrives, e.g. 215400 ms gives
        // maxProgress 215; durations of 1000 ms or less are ignored, so maxProgress stays 0 until
        // a longer one comes.
        if (longMaxProgress != longMaxPro && longMaxProgress > 1000) {
            customSeekBar.notifyUI();
            longMaxPro = longMaxProgress;
            maxProgress = (int) (longMaxPro / 1000);
            customSeekBar.setMaxProgress(maxProgress);
        }
        try {
            // Integer division drops the sub-second part, so 59999 ms shows as 59.
            progress = (int) (currentProgress / 1000);
            // The cached position follows playback only while it is below the maximum; once it
            // reaches the end it stops moving until playback restarts from an earlier position,
            // and user seeks in initView stop too.
            if (cacheProgress < maxProgress || progress < cacheProgress) {
                cacheProgress = progress;
                customSeekBar.cacheProgress(cacheProgress);
            }
            customSeekBar.progress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChange(int status) {
        switch (status) {
            // Playing shows the pause icon, paused and released show the play icon, and any other
            // status keeps the current icon.
            case PlayController.STATE_PLAYING:
                imagePlay.setImageResource(R.mipmap.live_xm_audio_pause);
                break;
            case PlayController.STATE_PAUSE:
            case PlayController.STATE_RELEASE:
                imagePlay.setImageResource(R.mipmap.live_xm_audio_play);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for each posted AudioEventData and shows the counter even for a
     * count of 0, whereas setView hides it at 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void upDateComment(AudioEventData audioEventData) {
        commentNum.setText(String.valueOf(audioEventData.getCommentCount()));
        commentNum.setVisibility(View.VISIBLE);
    }
}
