/*
 * Shows a vertical, page-at-a-time feed of videos in which the page in view plays and every other
 * page is released as it leaves, with show, play and stop tracking events sent for each. The feed
 * runs in one of two modes chosen by platId: a plate mode (platId > 0) that may start from a list
 * passed in the intent, and a short-video mode that always loads from the server and first looks
 * up the user's own matrix id. Both modes share one video list, the page counters and itemIndex,
 * which is the video that comment, like and follow actions apply to. Comments open in a bottom
 * sheet that is built once and reused. Writing a comment and opening its replies happen in
 * separate activities, and their results update the shared counts in onActivityResult.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.VideoDyAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter calls back into this activity for the comment, text, like and follow buttons on each
 * page, passing that page's position in videoItemList.
 */
public class VideoDyItemActivity extends TMActivity implements VideoDyAdapter.DyCommentItemClick {

    private RecyclerView recycler_dy;
    private ImageView image_back;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Holds every loaded video in feed order; positions in the RecyclerView are used as indexes
     * into this list.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private VideoDyAdapter dyAdapter;
    /**
     * Position of the entry video (indexId extra) in videoItemList, or -1 while it has not been
     * found.
     */
    private int indexNum = -1;
    /**
     * A value above zero selects plate mode; once the entry video is found in a preloaded list,
     * this is replaced by that video's plate id.
     */
    private int platId = 0;
    private BottomSheetDialog sheetDialog;
    private RefreshLayout btmRefresh;
    private TextView text_comm_num;
    private ImageView image_close;
    private RecyclerView comm_recycler;
    private LinearLayout linear_bottom;
    private VideoCommentAdapter videoCommentAdapter;
    /**
     * Backing list of the comment adapter, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<VideoCommentResult.ListBean> listFirstComment = new ArrayList<>();

    /**
     * Video id the feed was opened on; short-video pages after the first have this video filtered
     * out.
     */
    private int indexVideoId;
    /**
     * The user's own matrix id; it starts from the intent and, in short-video mode, is replaced by
     * the server's answer in loadMatrixId.
     */
    private int matrixId;
    /**
     * Page number passed in by the caller in short-video mode; it only sets how large each page
     * request is.
     */
    private int incomePage = 1;
    /**
     * Page counter of the video list.
     */
    private int mPage = 1;
    /**
     * Page counter of the comment list; opening or refreshing comments resets it to 1.
     */
    private int mCommentPage = 1;
    /**
     * In short-video mode this becomes incomePage * 10, so a caller on page 3 makes each request
     * ask for 30 videos.
     */
    private int pageSize = 10;
    private boolean isItemBottomTextClick = false;//是不是点击了底部评论
    private int itemIndex = 0;//当前item index
    private Disposables mDisposables = new Disposables();
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Maps plate_video_id to its like count; an entry is added when the video is liked, its value
     * is filled in at onPause, and the map is then posted on the EventBus.
     */
    private Map<Integer, Integer> likeMap = new HashMap<>();
    /**
     * Position of the page playing now; -1 until a page has been played.
     */
    private int nowPlayIndex = -1;
    /**
     * Tracking session id; a new one is made for each play, so the detail, play and stop events of
     * one viewing share it.
     */
    private String mUUID;
    private int mCurrentCommentCount;//当前评论数
    /**
     * Together with mediaType, this is read from the intent only in short-video mode and is sent
     * with every short-video page request.
     */
    private int mediaCls;
    private int mediaType;

    /**
     * Reads the intent, builds the adapter and starts whichever mode platId selects. The view
     * pager listener is attached last, and playback starts from its callbacks rather than from
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dy_item);
        TmDevkit.init(this);
        TMStatusBarUtil.translucentStatusBar(this, true);
        findID();
        initRefreshAndLoad(this);
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        mUUID = TrackUtils.createUUID();
        indexVideoId = getIntent().getIntExtra("indexId", 0);
        platId = getIntent().getIntExtra("platId", 0);
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        // The preloaded list is used only in plate mode; in short-video mode any list passed in is
        // still added here, and loaded pages are appended after it.
        List<VideoItem> tmText = getIntent().getParcelableArrayListExtra("date");
        if (tmText != null && !tmText.isEmpty()) {
            videoItemList.addAll(tmText);
        }
        dyAdapter = new VideoDyAdapter(this, matrixId);
        recycler_dy.setAdapter(dyAdapter);

        if (platId > 0) {
            //公用视频model
            if (videoItemList != null && videoItemList.size() > 0) {
                dyAdapter.addList(videoItemList);
                // The preloaded list counts as page 1, so the first load-more asks for page 2.
                mPage = mPage + 1;
                for (int i = 0; i < videoItemList.size(); i++) {
                    if (indexVideoId == videoItemList.get(i).getVideo_id()) {
                        indexNum = i;
                        // gotoPosition runs only when the entry video is found in the preloaded
                        // list; otherwise the feed simply starts at the top.
                        platId = videoItemList.get(indexNum).getPlate_id();
                        gotoPosition();
                        break;
                    }
                }
            } else {
                loadData();
            }
        } else {
            //短视频
            mediaCls = getIntent().getIntExtra("cls", 0);
            mediaType = getIntent().getIntExtra("type", 0);
            incomePage = getIntent().getIntExtra("page", 1);
            // pageSize is set before loadData, so the first request already uses the larger page
            // size.
            pageSize = incomePage * 10;
            loadMatrixId();//获取自己号id
            loadData();
        }
        setClick();
    }

    /**
     * Scrolls the feed to indexNum and sends the detail-show event for that video. When the entry
     * video was not found, it shows a removed-video toast and falls back to position 0. It needs
     * videoItemList to be non-empty.
     */
    private void gotoPosition() {
        if (indexNum < 0) {
            ToastUtil.showToast("该视频已被删除或已下架");
            indexNum = 0;
        }
        // Position 0 is already in view, so only a later position needs a scroll.
        if (indexNum > 0 && indexNum < videoItemList.size()) {
            recycler_dy.scrollToPosition(indexNum);
        }
        VideoUtils.trackShowDetails(videoItemList.get(indexNum).getVideo_id(), "视频", mUUID);
    }

    /**
     * Sets up the feed's refresh layout so that only load-more is used: auto load-more is on,
     * pull-to-refresh is off, and every load-more calls loadData for the next page.
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void setClick() {
        image_back.setOnClickListener(v -> finish());
        // The layout manager tells us when its first layout is done and when a page is left or
        // selected; these callbacks are the only places that start or stop playback as the user
        // swipes.
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //初始化完成后播放当前视频
                if (indexNum >= 0) {
                    // If the entry video was found, its position is played; otherwise nowPlayIndex
                    // is played, which is still -1 when nothing has been selected yet.
                    nowPlayIndex = indexNum;
                }
                playVideo(nowPlayIndex);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The page being left is released either way. Since releaseVideo stops all GSY
                // players anyway, the position mainly picks which video the tracking events are
                // sent for.
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // itemIndex follows the selected page, so comment, like and follow actions then
                // apply to the video in view.
                playVideo(position);
                nowPlayIndex = position;
                itemIndex = position;
            }
        });

    }

    /**
     * Looks up the views and attaches a vertical ViewPagerLayoutManager, which gives the
     * RecyclerView its one-page-at-a-time paging.
     */
    private void findID() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recycler_dy = findViewById(R.id.recycler_dy);
        image_back = findViewById(R.id.image_back);
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recycler_dy.setLayoutManager(layoutManager);
    }

    /**
     * 释放视频
     *
     * @param index
     */
    private void releaseVideo(int index) {
        // Stops playback and sends the hide and stop events for the video at index.
        if (index < 0) {
            return;
        }
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(index);
        // When the page view is no longer attached, nothing is released and no events are sent.
        if (itemView == null) return;
        // This stops every GSY player, not only the one at index.
        GSYVideoManager.releaseAllVideos();
        //该item消失释放
        if (videoItemList != null && videoItemList.size() > 0) {
            VideoUtils.disDetails(videoItemList.get(index).getVideo_id(), "视频", mUUID);
            VideoUtils.stopVideo(videoItemList.get(index).getVideo_id(), "视频", mUUID);
        }
    }

    /**
     * 播放视频
     *
     * @param index
     */
    private void playVideo(int index) {
        // Starts the player on the page at index after 200 ms and sends the show, detail and play
        // events under a fresh UUID. It also reports one view to the server. It does nothing when
        // the page view is not attached.
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(index);
        if (itemView == null) return;
        FcDyPlayer fcPlayer = itemView.findViewById(R.id.fc_dy_player);
        fcPlayer.postDelayed(() -> {
            fcPlayer.startVideo();
        }, 200);
        mUUID = TrackUtils.createUUID();
        //该item曝光和播放
        VideoItem videoItem = videoItemList.get(index);
        if (videoItem == null) return;
        VideoUtils.trackShow(videoItem.getVideo_id(), "视频");
        VideoUtils.trackShowDetails(videoItem.getVideo_id(), "视频", mUUID);
        VideoUtils.playVideo(videoItem.getVideo_id(), "视频", mUUID);
        // Without a matrix id (below 1), the view is counted through IncVideoUtils on the scan_num
        // field; otherwise the short-video scan endpoint is called, and its response is ignored.
        if (matrixId < 1) {
            Disposable disposable = IncVideoUtils.incVideoScan(this, videoItem.getVideo_id(), "scan_num");
            mDisposables.add(disposable);
        } else {
            Disposable disposable = Api.getInstance().service.scanShortVideo(videoItem.getVideo_id(), ServerConfig.getUserId(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                    },
                            e -> {
                                e.printStackTrace();
                            });
            mDisposables.add(disposable);
        }
    }


    /**
     * Before pausing, each liked video's current like count is copied into likeMap so that
     * listeners get the latest numbers.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (Map.Entry<Integer, Integer> entry : likeMap.entrySet()) {
            for (int i = 0; i < videoItemList.size(); i++) {
                if (entry.getKey() == videoItemList.get(i).getPlate_video_id()) {
                    likeMap.put(entry.getKey(), videoItemList.get(i).getThumbs_up_num());
                }
            }
        }
        // The map is posted only when at least one video was liked in this screen.
        if (likeMap != null && likeMap.size() > 0) {
            EventBus.getDefault().post(likeMap);
        }

        // Players are released only when the page playing now is still attached; otherwise onPause
        // returns here.
        if (nowPlayIndex > -1) {
            if (recycler_dy.getLayoutManager().findViewByPosition(nowPlayIndex) == null) return;
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * Releases all players, unregisters the login listener and sends the closing events for the
     * video at itemIndex.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        if (videoItemList != null && !videoItemList.isEmpty()) {
            VideoUtils.disDetails(videoItemList.get(itemIndex).getVideo_id(), "视频", mUUID);
            VideoUtils.stopVideo(videoItemList.get(itemIndex).getVideo_id(), "视频", mUUID);
        }
        // Disposing the pending requests keeps their callbacks from touching views after the
        // activity is gone.
        mDisposables.clear();
    }

    /**
     * Opens the comment sheet for the video at index: it resets to comment page 1, builds the
     * sheet the first time, sets the header count and loads the first page of comments.
     */
    @Override
    public void CommItemClick(int index) {
        mCommentPage = 1;
        itemIndex = index;
        VideoItem videoItem = videoItemList.get(itemIndex);
        // The sheet and its views are built once and reused. Listeners built here read fields like
        // itemIndex at click time.
        if (sheetDialog == null) {
            View view = View.inflate(this, R.layout.dyin_dialog_layout, null);
            text_comm_num = view.findViewById(R.id.text_comm_num);
            image_close = view.findViewById(R.id.image_close);
            comm_recycler = view.findViewById(R.id.comm_recycler);
            linear_bottom = view.findViewById(R.id.linear_bottom);
            btmRefresh = view.findViewById(R.id.btm_refresh);
            btmRefresh.setRefreshHeader(new ClassicsHeader(this));
            btmRefresh.setRefreshFooter(new ClassicsFooter(this));
            btmRefresh.setEnableRefresh(false);
            btmRefresh.setOnLoadMoreListener(refreshLayout -> getFirstComment(true));

            sheetDialog = new BottomSheetDialog(this);
            sheetDialog.setContentView(view);
            View parent = (View) view.getParent();
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) passes an UNSPECIFIED spec, so the peek height is the content's full
            // natural height and the sheet opens fully expanded.
            view.measure(0, 0);
            mBehavior.setPeekHeight(view.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            comm_recycler.setNestedScrollingEnabled(false);
            comm_recycler.setLayoutManager(new LinearLayoutManager(this));
            videoCommentAdapter = new VideoCommentAdapter(listFirstComment, this, true, true);
            // In plate mode the adapter gets a matrix come-in of 0. In short-video mode it gets
            // the user's matrix id here, and the video's own matrix id on each opening below.
            if (platId > 0) {
                videoCommentAdapter.setMatrixComein(0);
            } else {
                videoCommentAdapter.setMatrixId(matrixId);
            }
            videoCommentAdapter.setDeleteComment(commentItem -> deleteComment(commentItem));
            videoCommentAdapter.setOnReportListener((desc, commentItem) -> report(commentItem, desc, videoCommentAdapter));
            comm_recycler.setAdapter(videoCommentAdapter);
            //关闭
            image_close.setOnClickListener(v -> sheetDialog.dismiss());
            // Writing from the sheet's bottom bar leaves isItemBottomTextClick false, so a new
            // comment reloads the open list when the writer returns.
            linear_bottom.setOnClickListener(c -> {
                isItemBottomTextClick = false;
                showDyDialog(itemIndex);
            });
            // Opening a comment's replies uses request 1003; the change in reply count comes back
            // in onActivityResult.
            videoCommentAdapter.setOnItemClickListener(position -> {
                Intent intent = new Intent(this, SecondaryCommActivity.class);
                intent.putExtra("videoId", listFirstComment.get(position).getVideo_id());
                intent.putExtra("commentId", listFirstComment.get(position).getComment_id() + "");
                intent.putExtra("platId", platId);
                intent.putExtra("pid", listFirstComment.get(position).getComment_id());
                intent.putExtra("video_matrixId", videoItemList.get(itemIndex).getMatrix_id());
                intent.putExtra("matrix_id", matrixId);
                startActivityForResult(intent, 1003);
            });

            sheetDialog.setCanceledOnTouchOutside(true);
        }
        // The sheet is reused across videos, so in short-video mode the adapter is given the
        // current video's matrix id again on every opening.
        if (platId <= 0) {
            videoCommentAdapter.setMatrixComein(videoItem.getMatrix_id());
        }
        setCommentCount(videoItem.getComment_num());
        getFirstComment(false);
        sheetDialog.show();
    }

    /**
     * Asks for login first, and returns if none. Deletion is allowed only when the video's matrix
     * is the user's own matrix or the user wrote the comment.
     */
    private void deleteComment(VideoCommentResult.ListBean commentItem) {
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) return;
        if (videoItemList.get(itemIndex).getMatrix_id() == matrixId || tmUser.getMember_id() == commentItem.getMember_id()) {
            Disposable disposable = Api.getInstance().service.deleteComment(commentItem.getComment_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                                ToastUtil.showToast("删除成功");
                                VideoItem videoItem = videoItemList.get(itemIndex);
                                // A deleted comment takes its replies with it; for example, 20
                                // comments minus a comment with 3 replies gives 20 - 3 - 1 = 16.
                                int num = videoItem.getComment_num() - commentItem.getChild_count() - 1;
                                videoItem.setComment_num(num);
                                setCommentCount(num);
                                changeCommNum(num);
                                mCommentPage = 1;
                                getFirstComment(false);
                            },
                            Throwable::printStackTrace);
            mDisposables.add(disposable);
        } else {
            ToastUtil.showToast("没有删除该评论的权限");
        }
    }

    /**
     * 举报
     *
     * @param commentItem
     * @param desc
     * @param adapter
     */
    private void report(VideoCommentResult.ListBean commentItem, String desc, VideoCommentAdapter adapter) {
        // A logged-in user with a non-zero member id sends a report to the server, and the comment
        // is removed only after the call succeeds. Without such a user, the comment is removed
        // locally at once and no request is made.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            // The media type sent depends on whether the adapter holds a matrix id above zero.
            String matrixMediaType = adapter.matrixId > 0 ? "fcmatrix" : "fcvideo";
            Disposable disposable = Api.getInstance().service.report(tmUser.getMember_id(), tmUser.getMember_name(),
                    commentItem.getComment_id(), commentItem.getComment_content(), commentItem.getMember_id(), commentItem.getMember_nickname(), matrixMediaType, desc)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> reportSucceed(commentItem, desc, adapter),
                            Throwable::printStackTrace);
            mDisposables.add(disposable);
        } else {
            reportSucceed(commentItem, desc, adapter);
        }
    }

    /**
     * Removes the reported comment from the list and lowers the shown count by one, never below 0.
     * One specific desc value gets a hidden-comment toast instead of the report toast.
     */
    private void reportSucceed(VideoCommentResult.ListBean commentItem, String desc, VideoCommentAdapter adapter) {
        ToastUtil.showToast("不想看到此评论".equals(desc) ? "已屏蔽" : "举报成功");
        adapter.removeComment(commentItem);
        mCurrentCommentCount--;
        mCurrentCommentCount = Math.max(0,mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }

    /**
     * Opens the comment writer straight from the page text; with isItemBottomTextClick true, the
     * result updates only the page counter and does not reload the sheet list.
     */
    @Override
    public void ItemTxtClick(int index) {
        itemIndex = index;
        isItemBottomTextClick = true;
        showDyDialog(itemIndex);
    }

    /**
     * 点赞监听
     *
     * @param index
     */
    @Override
    public void onClickListener(int index, boolean isLong, CheckBox checkbox, TextView thumbsUpNum) {
        // Plate mode uses the plate praise request and records the video in likeMap; short-video
        // mode uses the short-video praise request.
        if (platId > 0) {
            if (index < videoItemList.size()) {
                // 0 is only a placeholder; onPause replaces it with the video's current like
                // count.
                likeMap.put(videoItemList.get(index).getPlate_video_id(), 0);
            }
            new VideoPlayRequest(this, videoItemList.get(index)).videoPraiseRequest(isLong, checkbox, thumbsUpNum, "视频");
        } else {
            new VideoPlayRequest(this, videoItemList.get(index)).videoShortPraise(isLong, checkbox, thumbsUpNum, "短视频");
        }
    }

    @Override
    public void MatrixAttent(int index, ImageView imageView) {
        // Toggles following of the video's matrix after a login check: the unfollow endpoint is
        // called when is_follow is 1, and the follow endpoint otherwise.
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) return;
        VideoItem videoItem = videoItemList.get(index);
        Disposable disposable = (videoItem.getIs_follow() == 1 ?
                Api.getInstance().service.cancelFollowMatrix(videoItem.getMatrix_id(), tmUser.getMember_id()) :
                Api.getInstance().service.followMatrix(videoItem.getMatrix_id(), tmUser.getMember_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // The server message is shown whatever the result, but local state
                            // changes only on code 200.
                            ToastUtil.showToast(result.msg);
                            if (result.code == 200) {
                                videoItem.setIs_follow(videoItem.getIs_follow() == 0 ? 1 : 0);
                                // Every loaded video from the same matrix gets the new follow
                                // state, so all pages for that matrix show the same button.
                                for (int i = 0; i < videoItemList.size(); i++) {
                                    if (videoItemList.get(i).getMatrix_id() == videoItem.getMatrix_id()) {
                                        videoItemList.get(i).setIs_follow(videoItem.getIs_follow());
                                    }
                                }
                                dyAdapter.notifyDataSetChanged();
                            }
                        },
                        Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    /**
     * 弹出评论输入框
     *
     * @param index
     */
    private void showDyDialog(int index) {
        // Opens the comment writer for the video at index with request 1001; the posted video id
        // comes back in onActivityResult.
        Intent intent = new Intent(this, VideoDYinDialog.class);
        intent.putExtra("videoId", videoItemList.get(index).getVideo_id());
        intent.putExtra("platId", platId);
        startActivityForResult(intent, 1001);
    }

    /**
     * Loads one page of comments for the video at itemIndex into listFirstComment. A fresh load
     * clears the list first, while a load-more appends. The page counter advances only when a page
     * returns items, so an empty page is asked for again next time.
     */
    public void getFirstComment(boolean isLoadmore) {
        Disposable disposable;
        if (platId > 0) {
            HashMap<String, Object> input = new HashMap<>();
            input.put("index", mCommentPage);
            // Plate-mode comments are asked for 99 at a time, while short-video comments use pages
            // of 10.
            input.put("page_size", 99);
            input.put("video_id", videoItemList.get(itemIndex).getVideo_id());
            input.put("status", 1);
            input.put("login_member_id", ServerConfig.getUserId(this));
            disposable = Api.getInstance().service.getFirstVideoComment(input)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<VideoCommentResult>>() {
                        @Override
                        public void accept(APIResult<VideoCommentResult> result) throws Exception {
                            if (!isLoadmore) {
                                listFirstComment.clear();
                            }
                            if (result.getData().getList().size() > 0) {
                                mCommentPage++;
                            }
                            listFirstComment.addAll(result.getData().getList());
                            videoCommentAdapter.notifyDataSetChanged();
                            // Only a load-more started the sheet's footer animation, so only a
                            // load-more needs to stop it.
                            if (isLoadmore) btmRefresh.finishLoadMore();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("test", "onError");
                            throwable.printStackTrace();
                            // finishLoadMore(false) ends the footer as failed, so the user can
                            // pull again for the same page.
                            if (isLoadmore) btmRefresh.finishLoadMore(false);
                        }
                    });
            mDisposables.add(disposable);
            return;
        }
        int userId = ServerConfig.getUserId(this);
        // The short-video endpoint takes the video id, 0, the user id, mCommentPage and a page
        // size of 10.
        disposable = Api.getInstance().service.getVideoComments(videoItemList.get(itemIndex).getVideo_id(), 0, userId, mCommentPage, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                            if (!isLoadmore) {
                                listFirstComment.clear();
                            }
                            if (resp.listBeanList.size() > 0) {
                                mCommentPage++;
                            }
                            listFirstComment.addAll(resp.listBeanList);
                            videoCommentAdapter.notifyDataSetChanged();
                            if (isLoadmore) btmRefresh.finishLoadMore();
                        },
                        e -> {
                            e.printStackTrace();
                            if (isLoadmore) btmRefresh.finishLoadMore(false);
                        });
        mDisposables.add(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result paths read videoItemList at itemIndex, so the list must not be empty when a
        // result arrives.
        super.onActivityResult(requestCode, resultCode, data);
        VideoItem videoItem = videoItemList.get(itemIndex);
        // A new comment counts only when the returned videoID matches the current video; for
        // example, a count of 7 becomes 8.
        if (requestCode == 1001 && resultCode == 100011) {
            if (data != null) {
                int videoId = data.getIntExtra("videoID", 0);
                if (videoItem.getVideo_id() == videoId) {
                    videoItem.setComment_num(videoItem.getComment_num() + 1);
                    // When the comment was written from the page text, the sheet is not open, so
                    // only the page counter is updated.
                    if (!isItemBottomTextClick) {
                        mCommentPage = 1;
                        getFirstComment(false);
                        setCommentCount(videoItem.getComment_num());
                    }
                    changeCommNum(videoItem.getComment_num());
                }
            }
        } else if (requestCode == 1003 && resultCode == 100013 && data != null) {
            // Matches the reply list's comment by its id as a string and applies num_change to
            // both its reply count and the video's total; for example, a total of 10 with
            // num_change -2 becomes 8.
            String commentId = data.getStringExtra("commentId");
            int num = data.getIntExtra("num_change", 0);
            for (VideoCommentResult.ListBean commentItem : listFirstComment) {
                if (commentId.equals(commentItem.getComment_id() + "")) {
                    commentItem.setChild_count(commentItem.getChild_count() + num);
                    videoItem.setComment_num(videoItem.getComment_num() + num);
                    setCommentCount(videoItem.getComment_num());
                    changeCommNum(videoItem.getComment_num());
                    break;
                }
            }
            videoCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the sheet header once the sheet exists, stores the count for reportSucceed and also
     * updates the counter on the current page.
     */
    private void setCommentCount(int count) {
        if (text_comm_num != null) {
            text_comm_num.setText(count + "条评论");
        }
        mCurrentCommentCount = count;
        changeCommNum(mCurrentCommentCount);
    }

    /**
     * Writes num into the comment counter of the page at itemIndex; a zero num returns early and
     * leaves that counter as it was.
     */
    private void changeCommNum(int num) {
        if (num == 0) return;
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(itemIndex);
        TextView textNum = itemView.findViewById(R.id.text_comment);
        textNum.setText(String.valueOf(num));
    }

    //加载视频列表
    private void loadData() {
        // Requests the next page (mPage) of the feed in the current mode and appends it to
        // videoItemList; on the first page it also finds the entry video and scrolls to it.
        Integer userId = ServerConfig.getUserId(this);
        Disposable disposable;
        if (platId > 0) {
            disposable = Api.getInstance().service.getVideoMoreList(platId, mPage, pageSize, userId, 1, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        if (res.page != null && res.page.list != null) {
                            videoItemList.addAll(res.page.list);

                            dyAdapter.addList(videoItemList);

                            // Only page 1 locates the entry video; if it is absent, indexNum stays
                            // -1 and gotoPosition falls back to position 0.
                            if (mPage == 1 && !videoItemList.isEmpty()) {
                                for (int i = 0; i < videoItemList.size(); i++) {
                                    if (indexVideoId == videoItemList.get(i).getVideo_id()) {
                                        indexNum = i;
                                        break;
                                    }
                                }
                                gotoPosition();
                            }
                            // mPage moves past the page just loaded; for example, with totalPage
                            // 3, loading page 3 leaves mPage at 4, which is above 3, so load-more
                            // is closed.
                            mPage++;
                            if (mPage > res.page.totalPage) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore(300);
                            }
                        } else {
                            // A response with no page or list, or an error, is treated as the end
                            // of the feed, so load-more does not retry.
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }, e -> {
                        e.printStackTrace();
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    });
            mDisposables.add(disposable);
            return;
        }
        //新版短视频
        disposable = Api.getInstance().service.getShortVideoItems(mediaCls, mediaType, matrixId, userId, indexVideoId, mPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // An empty short-video page ends load-more for good.
                    if (resp.videoItemList == null || resp.videoItemList.isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    //后续页中去掉入口视频，避免重复
                    if(mPage > 1){
                        // The entry video can appear again in later pages, so it is dropped there
                        // to keep it from showing twice.
                        Iterator<VideoItem> iterator = resp.videoItemList.iterator();
                        while (iterator.hasNext()) {
                            if (indexVideoId == iterator.next().getVideo_id()) {
                                iterator.remove();
                            }
                        }
                    }

                    videoItemList.addAll(resp.videoItemList);
                    dyAdapter.addList(videoItemList);
                    // On page 1, indexNum and the scroll are set from this first response.
                    if (mPage == 1) {
                        for (int i = 0; i < videoItemList.size(); i++) {
                            if (indexVideoId == videoItemList.get(i).getVideo_id()) {
                                indexNum = i;
                                break;
                            }
                        }
                        gotoPosition();
                    }
                    mPage++;
                    // Short-video pages never close load-more on a count; only an empty or failed
                    // page does.
                    mRefreshLayout.finishLoadMore();
                }, e -> {
                    e.printStackTrace();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                });
        mDisposables.add(disposable);
    }

    private void loadMatrixId() {
        // Fetches the user's own matrix id and, once the comment adapter exists, passes it on and
        // redraws the list so that own-matrix comment options follow the new id.
        Disposable disposable = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                            matrixId = resp.dataResp.matrix_id;
                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.setMatrixId(matrixId);
                                videoCommentAdapter.notifyDataSetChanged();
                            }
                        },
                        e -> e.printStackTrace());
        mDisposables.add(disposable);
    }

    /**
     * Logging in fetches the matrix id again in either mode; logging out changes nothing here.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            loadMatrixId();
        }

        @Override
        public void onLogout() {

        }
    };
}
