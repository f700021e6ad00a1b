/*
 * Shows an album screen for a theme id: a header with the album's details, and a paged list of
 * items that can be opened for playback. onCreate reads the theme id, sets up the views, then
 * starts the header request and the first list page. Both requests go into one Disposables, which
 * onDestroy clears. After each loaded page, musicList is rebuilt from all of videoItems so the two
 * lists share indexes when audio playback is handed to the shared MusicPlayer. The activity then
 * listens for track changes and marks the matching list item as playing.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.AudioPlayManager;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AlbumListAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumHeadResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMusicChangeListener so the list's playing marker follows the player after this
 * activity registers itself in gotoPlay.
 */
public class AudioPlayActivity extends TMActivity  implements BaseMusicPlayer.OnMusicChangeListener {

    private TextView tvTitle;
    private ImageView imageShare;
    private ImageView albumCover;
    private TextView tvAlbumName;//专辑标题
    private TextView creatUser;
    private TextView albumSynopsis;
    private FrameLayout frameHead;
    private FrameLayout frameBackground;
    private LinearLayout linearPlayAll;
    private TextView mediaNums;
    private RecyclerView recycler;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the "theme_id" extra, and sent with both the header and the list requests; zero or
     * below is treated as invalid.
     */
    private int themeId;
    private Disposables disposables = new Disposables();
    /**
     * Starts at 1 and moves on only after a non-empty page arrives, so page 1 replaces the list
     * and later pages append to it.
     */
    private int mPage = 1; //下一次请求的页码
    private AlbumListAdapter listAdapter;
    /**
     * The same list instance is handed to the adapter, so in-place changes appear after
     * notifyDataSetChanged.
     */
    private List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Built in the same order as videoItems, so a list position is also a valid index into the
     * player's music list.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the background bitmap load.
     */
    private AsyncTask<Void, Void, Bitmap> mAsyncTask;


    @Override
    protected void initTheme() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_live_xm_audio_play);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        imageShare = findViewById(R.id.image_share);

        albumCover = findViewById(R.id.album_cover);
        tvAlbumName = findViewById(R.id.tv_album_name);
        creatUser = findViewById(R.id.creat_user);
        albumSynopsis = findViewById(R.id.album_synopsis);
        frameHead = findViewById(R.id.fram_head);
        frameBackground = findViewById(R.id.frame_background);
        linearPlayAll = findViewById(R.id.linear_play_all);

        ViewGroup.LayoutParams layoutParams = frameBackground.getLayoutParams();
        // The background height is the status bar height plus 268 dp in pixels, so the header area
        // also covers the status bar.
        layoutParams.height = (int) CommonUtils.getStatusBarHeight(this) + CommonUtils.dip2px(this, 268);
        frameBackground.setLayoutParams(layoutParams);

        mediaNums = findViewById(R.id.media_nums);
        recycler = findViewById(R.id.recycler_media);
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh is off; only loading more at the bottom requests the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadAlbumList());

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);

        themeId = getIntent().getIntExtra("theme_id", 0);
        // finish() only schedules closing, so the setup and the requests below still run for an
        // invalid id.
        if (themeId <= 0) {
            ToastUtil.showToast("参数错误");
            finish();
        }
        listAdapter = new AlbumListAdapter(this, videoItems);
        recycler.setAdapter(listAdapter);

        setListener();
        loadHead();
        loadAlbumList();
    }

    private void setListener() {
        // The guard avoids an index lookup on an empty list.
        listAdapter.setItemListener(position -> {
            if (videoItems.size() > 0) {
                gotoPlay(position);
            }
        });

        //点击全部播放 直接跳转到 0 下标
        linearPlayAll.setOnClickListener(v -> {
            if (videoItems.size() > 0) {
                gotoPlay(0);
            }
        });
    }

    /**
     * Type 1 opens the video detail screen with the whole item; type 2 starts the audio path; any
     * other type does nothing.
     */
    private void gotoPlay(int position) {
        VideoItem videoItem = videoItems.get(position);
        Intent intent = new Intent();
        if (videoItem.getType() == 1) {
            intent.setClass(this, VideoPlayDetailActivity.class);
            intent.putExtra("detail", videoItem);
            intent.putExtra("moduleName", "视频");
            intent.putExtra("video_id", videoItem.getVideo_id());
            intent.putExtra("theme_id", themeId);
            startActivity(intent);
        } else if (videoItem.getType() == 2) {
            // Marks only the chosen position as playing and clears every other item.
            for (int i = 0; i < videoItems.size(); i++) {
                if (i == position) {
                    videoItems.get(i).setPlaying(true);
                    continue;
                }
                videoItems.get(i).setPlaying(false);
            }

            // Initialization comes first because the getInstance calls below depend on it.
            MusicPlayer.initialize(this);
            listAdapter.notifyDataSetChanged();
            AudioPlayManager.getInstance(this).setListener();
            MusicPlayer.getInstance().registerMusicChangeListener(this);
            // The player's list is replaced only when its ids differ from musicList, so a matching
            // list already in the player is kept.
            if (!isSample()) {
                MusicPlayer.getInstance().setMusicList(musicList);
            }
            intent.setClass(this, AudioDetailsActivity.class);
            // The position in videoItems matches the same index in the music list given to the
            // player.
            intent.putExtra("index", position);
            intent.putExtra("video_id", videoItems.get(position).getVideo_id());
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the player's list is non-empty, the same size as musicList, and has
     * the same ids in the same order; for example, ids [12, 15] against [12, 15] match, but
     * against [15, 12] they do not.
     */
    private boolean isSample() {
        List<Music> interfaceMusic = MusicPlayer.getInstance().getMusicList();
        if (interfaceMusic != null && !interfaceMusic.isEmpty() && interfaceMusic.size() == musicList.size()) {
            for (int i = 0, len = interfaceMusic.size(); i < len; i++) {
                Music music = interfaceMusic.get(i);
                Music music1 = musicList.get(i);
                if (!TextUtils.equals(music.getMusicId(), music1.getMusicId())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void loadAlbumList() {
        // Asks for up to 999 items of page mPage for this theme.
        Disposable disposable = Api.getInstance().service.listsFront(themeId, 999, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A missing or empty page is taken as the end of the list; mPage does not
                    // advance, and the footer shows no more data.
                    if (response.baseRep != null && response.baseRep.getData() != null && !response.baseRep.getData().isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                            videoItems.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        videoItems.addAll(response.baseRep.getData());
                        // The count shown is the total gathered so far, not the size of this page.
                        String nums = String.format(getResources().getString(R.string.media_album_length_numbers), videoItems.size());
                        mediaNums.setText(nums);
                        // Playing flags are synced only while the player is initialized and its
                        // service is running; parseInt relies on music ids being numeric strings,
                        // as they are when built below from video ids.
                        if (MusicPlayer.isInitialize()) {
                            List<Music> list = MusicPlayer.getInstance().getMusicList();
                            if (MusicPlayer.getInstance().isRunningPlayService()) {
                                if (list.size() > 0) {
                                    int currentIndex = MusicPlayer.getInstance().getPlayingIndex();
                                    int video_id = Integer.parseInt(MusicPlayer.getInstance().getMusic(currentIndex).getMusicId());
                                    for (VideoItem videoItem : videoItems) {
                                        if (videoItem.getVideo_id() == video_id) {
                                            videoItem.setPlaying(true);
                                        } else {
                                            videoItem.setPlaying(false);
                                        }
                                    }
                                }
                            }

                        }
                        listAdapter.notifyDataSetChanged();
                        // The page is advanced only after a successful, non-empty load.
                        mPage++;
                        // Rebuilt from every item, not just the new page, to keep the index
                        // alignment with videoItems.
                        musicList.clear();
                        for (VideoItem item : videoItems) {
                            Music music = new Music();
                            music.setUrl(item.getVideo_src());
                            music.setMusicId(String.valueOf(item.getVideo_id()));
                            music.setTitle(item.getVideo_title());
                            music.setThumbnail(item.getThumbnail());
                            music.setSummary(item.getVideo_title());
                            musicList.add(music);
                        }
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure only the matching indicator is closed; mPage is unchanged, so the
                    // next load-more asks for the same page again.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Fetches the album header once; errors are only printed, and the header views keep their
     * layout defaults.
     */
    private void loadHead() {
        Disposable disposable = Api.getInstance().service.themeInfoFront(themeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albumHeadResp -> setHeadView(albumHeadResp.headData), Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void setHeadView(AlbumHeadResp.AlbumHeadData headData) {
        // A null header leaves every header view as it is.
        if (headData != null) {
            tvAlbumName.setText(headData.getTheme_name());
            creatUser.setText(headData.getCreator());
            albumSynopsis.setText(headData.getDescription());
            Glide.with(this).load(headData.getTheme_img())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(this, 6))).into(albumCover);
            setHeadBg(headData.getTheme_img());
            // Type 1 titles the screen as a video album; any other type is titled as an audio
            // album.
            tvTitle.setText(headData.getType() == 1 ? "视频专辑" : "音频专辑");
            // The share icon shows only when is_reprint equals 1.
            imageShare.setVisibility(headData.getIs_reprint() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void setHeadBg(String url) {
        // Glide's blocking get() must not run on the main thread, so a small 120 by 120 bitmap is
        // loaded in the background and used on the main thread.
        mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return Glide.with(AudioPlayActivity.this)
                            .asBitmap()
                            .load(url)
                            .submit(120, 120)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any load failure yields null, which onPostExecute skips.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    CommonUtils.initTitleBarBitMap(AudioPlayActivity.this, frameHead, Bitmap.createBitmap(bitmap));
                    // The same bitmap tints the title bar and, blurred with radius 25, becomes the
                    // header background.
                    frameBackground.setBackground(new BitmapDrawable(getResources(), CommonUtils.rsBlur(AudioPlayActivity.this, Bitmap.createBitmap(bitmap), 25)));
                }
            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        // The listener is registered only after MusicPlayer.initialize in gotoPlay, so
        // unregistering is guarded the same way.
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        }
        if (mAsyncTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no views are
            // touched after destroy.
            mAsyncTask.cancel(true);
        }
        // Disposing the pending requests stops their callbacks from touching views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onMusicChange(int index, int status) {
        if (MusicPlayer.isInitialize()) {
            int video_id = Integer.parseInt(MusicPlayer.getInstance().getMusic(index).getMusicId());
            for (VideoItem item : videoItems) {
                item.setPlaying(item.getVideo_id() == video_id);
            }
            listAdapter.notifyDataSetChanged();
        }
    }
}
