/*
 * Shows a paged vertical list of video cards for one plate, whose id and title come from the
 * launching intent. onCreate installs the refresh listeners and the list, then calls autoRefresh,
 * which fires the refresh listener: it sets mPage to 1 and calls loadData. loadData requests page
 * mPage and, on the main thread, either replaces the adapter's rows (page 1) or appends to them,
 * then advances mPage and shows "no more data" once totalPage is passed. While the list scrolls,
 * Glide image loading is paused, and a playing video whose row has left the screen is released
 * unless the player is fullscreen. The lifecycle callbacks pass pause, resume, back and destroy to
 * the shared GSYVideoManager and cancel pending requests.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class VideoMoreActivity extends TMActivity {
    /**
     * Intent extra keys; a missing PLATE_ID extra gives plate id 0.
     */
    public static final String PLATE_ID = "video_more_plateid";
    public static final String TITLE = "video_more_title";

    /**
     * Both constants are sent unchanged with every list request.
     */
    private static final int PAGE_SIZE = 10;
    private static final int QUERY_STATE = 1;

    /**
     * Holds every request's Disposable so that onDestroy can cancel any request still running.
     */
    private Disposables mDisposables = new Disposables();

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private int mPlateId;
    /**
     * 1-based page number for the next request: reset to 1 on refresh and raised by one after each
     * successful response.
     */
    private int mPage = 1;
    private MultiTypeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_more);

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        String title = getIntent().getStringExtra(TITLE);
        mPlateId = getIntent().getIntExtra(PLATE_ID, 0);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_view);
        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        CommonUtils.setTitleColor(titleView);
        CommonUtils.setImageColor(backView);

        // The refresh listeners must be installed before autoRefresh below, so the refresh it
        // starts reaches loadData, whose callback then uses the adapter built in initRecyclerView.
        initRefreshAndLoad(this);
        initRecyclerView();

        mRefreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;//第一个可见的Item的位置，最后一个可见的Item位置
            boolean isFull; //标记是否全屏状态

            //重写滚动状态变化时的回调函数
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启图片加载
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    //暂停加载图片
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }


            //重写滚动时的回调函数
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //找到第一个可见的Item位置
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                //找到最后一个可见的Item位置
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                //判断当前是否有视频在播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //获取当前播放视频的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Acts only on a video started by VideoCardViewBinder whose adapter position
                    // is outside the visible range; e.g. visible rows 3..7 with row 1 playing
                    // leads to a release.
                    if (GSYVideoManager.instance().getPlayTag().equals(VideoCardViewBinder.TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        // While fullscreen, the player is only marked as full. The first
                        // off-screen scroll event after fullscreen ends clears the flag without
                        // releasing, so release happens on the next such event.
                        if (GSYVideoManager.isFullState(VideoMoreActivity.this)) {
                            isFull = true;
                        } else {
                            if (!isFull) {
                                GSYVideoManager.releaseAllVideos();
                            }
                            isFull = false;
                        }
                    }
                }
            }
        });
        // The scroll listener above reads this field.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);

        mAdapter = new MultiTypeAdapter();

        // This Items instance is the list that loadData later casts back, clears and appends to.
        Items items = new Items();
        mAdapter.setItems(items);

        VideoUtils.registerVideoItem(mAdapter);
        mRecycler.setAdapter(mAdapter);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);

        // 自动加载下一页
        mRefreshLayout.setEnableAutoLoadMore(true);
        // 加载完成时滚动列表显示新的内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        // 下拉刷新过程中，内容是否禁止点击事件
        mRefreshLayout.setDisableContentWhenRefresh(false);
        // 上拉加载过程中，内容是否禁止点击事件
        mRefreshLayout.setDisableContentWhenLoading(false);
        // 下拉刷新加载最新数据
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Page 1 makes loadData's callback clear the list instead of appending.
            mPage = 1;
            loadData();
        });
        // 上拉加载加载下一页数据
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void getFirst() {
        Integer memberId = getMemberId();
    }

    private void loadData() {
        Integer memberId = getMemberId();

        Disposable disposable = Api.getInstance().service.getVideoMoreList(mPlateId, mPage, PAGE_SIZE, memberId, QUERY_STATE, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoMoreResult -> {
                    // A response with no page or no list counts as a failure, and both the refresh
                    // and load-more indicators are closed as failed.
                    if (videoMoreResult.page != null && videoMoreResult.page.list != null) {
                        Items items = (Items) mAdapter.getItems();
                        // The first page replaces all rows; later pages are appended.
                        if (mPage == 1) {
                            items.clear();
                        }
                        items.addAll(videoMoreResult.page.list);
                        mAdapter.notifyDataSetChanged();
                        // One callback serves both refresh and load-more, so the refresh indicator
                        // is closed here and the load-more footer below.
                        mRefreshLayout.finishRefresh();

                        // E.g. totalPage 3: after page 3 loads, mPage becomes 4 > 3, so the footer
                        // shows no more data; otherwise the footer closes after 300 ms.
                        mPage++;
                        if (mPage > videoMoreResult.page.totalPage) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                    }
                }, throwable -> {
                    // mPage is not changed on error, so the next load-more asks for the same page
                    // again.
                    throwable.printStackTrace();
                    mRefreshLayout.finishRefresh(false);
                    mRefreshLayout.finishLoadMore(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Returns null when there is no stored user or its member id is 0; otherwise it returns the
     * member id.
     */
    private Integer getMemberId() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        Integer memberId = null;
        if (tmUser != null && tmUser.getMember_id() != 0) {
            memberId = tmUser.getMember_id();
        }
        return memberId;
    }

    @Override
    public void onBackPressed() {
        // When the player is in window fullscreen, this call leaves fullscreen and returns true,
        // and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed first so that their callbacks no longer touch the list or
        // refresh layout, and then the shared player is released.
        mDisposables.clear();
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player when the screen comes back; onPause pauses it before the
        // activity is paused.
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onPause() {
        GSYVideoManager.onPause();
        super.onPause();
    }
}
