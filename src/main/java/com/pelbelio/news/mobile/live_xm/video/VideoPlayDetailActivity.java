/*
 * Shows one video. An item from the extras is drawn at once, then the server detail redraws the
 * screen and the first comment page fills the list. mItem is the state every click handler reads;
 * until an item arrives, the like, favourite box, write and reply clicks do nothing. show() sets
 * up playback only when the source changes or the player state is below 0, so a refresh from the
 * server does not restart a running video. Every request goes into one Disposables set that
 * onDestroy clears.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The video screen: the player, the video's title, time and summary, its likes, favourite and
 * share, and its comments (write one, open a comment's replies). Extras: video_id, and the list
 * row's VideoItem as detail when there is one; the server's details replace it.
 */
public class VideoPlayDetailActivity extends TMActivity {
    private static final String MODULE = "视频";
    /**
     * Request code of the comment dialog. onActivityResult reloads the comments only when this
     * request comes back with result code 100011.
     */
    private static final int REQUEST_COMMENT = 1001;

    private FcPlayer mPlayer;
    private TextView mTitle, mTime, mIntro, mPraiseCount, mCommentNum;
    private CheckBox mPraise;
    private final List<VideoCommentResult.ListBean> mComments = new ArrayList<>();
    private VideoCommentAdapter mCommentAdapter;
    /**
     * Collects every subscription this screen starts so onDestroy can clear them together.
     */
    private final Disposables mDisposables = new Disposables();
    /**
     * Null until the detail extra or the server reply supplies an item; handlers check it before
     * use.
     */
    private VideoItem mItem;
    /**
     * Every request of this screen uses this id, so it must be set before the loads start.
     */
    private int mVideoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_detail);
        mPlayer = findViewById(R.id.detail_player);
        mTitle = findViewById(R.id.detail_title);
        mTime = findViewById(R.id.detail_time);
        mIntro = findViewById(R.id.detail_intro);
        mPraise = findViewById(R.id.cb_praise);
        mPraiseCount = findViewById(R.id.tv_praise_count);
        mCommentNum = findViewById(R.id.detail_comment_num);
        ImageView share = findViewById(R.id.imv_share);
        RecyclerView comments = findViewById(R.id.detail_comments);

        mPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        mPlayer.getFullscreenButton().setOnClickListener(v -> mPlayer.startWindowFullscreen(this, true, true));
        // Passes the box's checked state after the click, together with the current item, to
        // starVideo.
        mPlayer.setOnStartDanmuListener(box -> {
            if (mItem != null) new VideoPlayRequest(this, mItem).starVideo(box.isChecked(), box, mItem, MODULE);
        });
        mPraise.setOnClickListener(v -> {
            if (mItem == null) return;
            // The box is disabled before the request is sent; mPraise and the count view are
            // passed along so the request code can update them.
            mPraise.setEnabled(false);
            new VideoPlayRequest(this, mItem).videoPraiseRequest(mPraise.isChecked(), mPraise, mPraiseCount, MODULE);
        });
        share.setOnClickListener(v -> VideoUtils.hookShare(this, mItem, MODULE));
        // The dialog is opened for a result so that a posted comment can trigger a reload in
        // onActivityResult.
        findViewById(R.id.detail_write).setOnClickListener(v -> {
            if (mItem == null || VideoUtils.toLogin(this) == null) return;
            Intent intent = new Intent(this, VideoDYinDialog.class);
            intent.putExtra("videoId", mVideoId);
            intent.putExtra("platId", mItem.getPlate_id());
            startActivityForResult(intent, REQUEST_COMMENT);
        });

        mCommentAdapter = new VideoCommentAdapter(mComments, this, true);
        // The comment id goes to the replies screen twice: as the string commentId and as the int
        // pid, next to the plate id of the current item.
        mCommentAdapter.setOnItemClickListener(position -> {
            if (mItem == null) return;
            VideoCommentResult.ListBean comment = mComments.get(position);
            Intent intent = new Intent(this, SecondaryCommActivity.class);
            intent.putExtra("videoId", comment.getVideo_id());
            intent.putExtra("commentId", comment.getComment_id() + "");
            intent.putExtra("platId", mItem.getPlate_id());
            intent.putExtra("pid", comment.getComment_id());
            startActivity(intent);
        });
        comments.setLayoutManager(new LinearLayoutManager(this));
        comments.setAdapter(mCommentAdapter);

        // The list row's item, if there is one, is shown at once so the screen is not empty while
        // the detail loads.
        mItem = getIntent().getParcelableExtra("detail");
        // An explicit video_id extra wins; otherwise the item's id is used, and 0 when neither
        // exists.
        mVideoId = getIntent().getIntExtra("video_id", mItem == null ? 0 : mItem.getVideo_id());
        if (mItem != null) {
            show(mItem);
        }
        // Counts one view each time onCreate runs, before the detail has loaded.
        mDisposables.add(IncVideoUtils.incVideoScan(this, mVideoId, "scan_num"));
        // Detail and comments are requested in parallel, and neither waits for the other.
        loadDetail();
        loadComments();
    }

    /**
     * Returns null rather than 0 for a guest, so loadComments can leave login_member_id out. It is
     * read from storage again on each call.
     */
    private Integer memberId() {
        TMUser user = TMSharedPUtil.getTMUser(this);
        return user != null && user.getMember_id() != 0 ? user.getMember_id() : null;
    }

    private void loadDetail() {
        mDisposables.add(Api.getInstance().service.getVideoDetail(mVideoId, memberId(), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A missing detail reports an error only when nothing is on screen yet; an
                    // item taken from the extras stays shown.
                    if (res != null && res.videoItem != null) {
                        show(res.videoItem);
                    } else if (mItem == null) {
                        ToastUtil.showToast("视频不存在");
                    }
                }, throwable -> ToastUtil.showToast("加载失败")));
    }

    private void show(VideoItem item) {
        // Playback is set up again only when there was no item, the source URL changed or the
        // player state is below 0. For example, the server reply for the same source leaves a
        // playing video alone.
        boolean first = mItem == null || !TextUtils.equals(mItem.getVideo_src(), item.getVideo_src()) || mPlayer.getCurrentState() < 0;
        mItem = item;
        mTitle.setText(item.getVideo_title());
        mTime.setText(item.getTime());
        mIntro.setText(item.getVideo_intro());
        mPraise.setChecked(item.getLike_id() != 0);
        // Shown likes are the default count plus the real one; 100 default and 5 real show 105.
        // The view count passed below is summed the same way.
        mPraiseCount.setText(String.valueOf(item.getDefault_thumbs_up_num() + item.getThumbs_up_num()));
        mCommentNum.setText(item.getComment_count() + "条评论");
        mPlayer.setParam(item);
        mPlayer.setTimeAndCount(String.valueOf(item.getScan_num() + item.getDefault_scan_num()), item.getVideo_time());
        if (first) {
            // The first transcode URL is preferred. A null or empty list, or an empty first URL,
            // falls back to video_src.
            String url = item.getTransCode() == null || item.getTransCode().isEmpty()
                    || TextUtils.isEmpty(item.getTransCode().get(0).url) ? item.getVideo_src() : item.getTransCode().get(0).url;
            mPlayer.setUp(url, false, item.getVideo_title());
        }
    }

    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        // Always requests page 1 with 20 rows, so each reload replaces the list from the start.
        params.put("index", 1);
        params.put("page_size", 20);
        params.put("video_id", mVideoId);
        params.put("status", 1);
        if (memberId() != null) params.put("login_member_id", memberId());
        mDisposables.add(Api.getInstance().service.getFirstVideoComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The list is cleared before rows are added, so a reply without a list leaves
                    // it empty; an error skips this code and keeps the old rows.
                    mComments.clear();
                    if (result != null && result.getData() != null && result.getData().getList() != null) {
                        mComments.addAll(result.getData().getList());
                    }
                    mCommentAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == 100011) {
            loadComments();
        }
    }

    @Override
    public void onBackPressed() {
        // If the player is in window fullscreen, back only leaves fullscreen; the next back press
        // closes the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player manager when the screen leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the players are released and before the super call.
        mDisposables.clear();
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
