/*
 * Shows one plate's videos in a two-column staggered grid inside a lazily loaded fragment. The
 * plate id comes from the "plate_id" argument or, when that is 0, from plantId in the
 * "json_parameter" JSON argument. Pull-to-refresh calls getFirstData, which fetches the plate's
 * first list, replaces videoItems and sets the next page to 2. Load-more calls loadData, which
 * appends pages of 10 to the same list and passes the whole list and the page number to the
 * adapter. rootView is kept when the view is recreated, and needBuild limits setup and the lazy
 * refresh to a freshly inflated view. An EventBus map of plate video id to like count updates the
 * loaded items in place.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.WaterFullAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.ServiceConfigResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaterFallFragment extends LazyFragment {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private int mPlateId;
    private int mPage = 1;
    private WaterFullAdapter waterFullAdapter;
    /**
     * The list built up across all pages; the adapter receives this same list on every load, and
     * updateList edits its items.
     */
    private List<VideoItem> videoItems = new ArrayList<>();
    private Disposables mDisposables = new Disposables();
    private View rootView;
    /**
     * True only when onCreateView inflated a new rootView; when the view is reused, onViewCreated
     * skips all setup.
     */
    private boolean needBuild;

    @Override
    protected void loadLazyData() {
        // 自动刷新
        if (needBuild || waterFullAdapter != null && waterFullAdapter.getItemCount() <= 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When rootView already exists, the same view is returned, with its adapter and loaded
        // items.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.video_water_fall_layout, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!needBuild) {
            return;
        }
        // Registered once for each built view; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recycle_view);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mPlateId = bundle.getInt("plate_id", 0);
            // A plate_id of 0 or a missing one falls back to json_parameter. If plantId is not
            // numeric, parseInt throws into the catch, so mPlateId stays 0 and only a stack trace
            // is printed, with no toast.
            if (mPlateId == 0) {
                //获取json字符串
                String parameterStr = bundle.getString("json_parameter");
                try {
                    Gson gson = new Gson();
                    ServiceConfigResp serviceConfigResp = gson.fromJson(parameterStr, ServiceConfigResp.class);
                    if (serviceConfigResp != null) {
                        mPlateId = Integer.parseInt(serviceConfigResp.plantId);
                    }
                    // The toast appears when the JSON parsed to null or the parsed plate id is 0.
                    if (mPlateId == 0 || serviceConfigResp == null) {
                        ToastUtil.showToast("参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        initRefreshAndLoad(getContext());
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns by itself; the idle-scroll check below triggers that.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //解决调用 notifyItemChanged 闪烁问题
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        // With a null animator, item changes and inserts are applied without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Receives the first fully visible position in each of the two columns.
                int[] firstPosition = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstPosition);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with position 1 fully visible first in either column,
                    // column assignments are recomputed so that gaps near the top close.
                    if (firstPosition[0] == 1 || firstPosition[1] == 1) {
                        //进行一次全列表刷新
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        waterFullAdapter = new WaterFullAdapter(getActivity());
        mRecyclerView.setAdapter(waterFullAdapter);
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

        // 刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh uses the separate first-list request, not page 1 of loadData.
            getFirstData();
        });
        // 加载更多
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void getFirstData() {
        Integer memberId = getUserId();
        Disposable disposable = Api.getInstance().service.getVideoFirstList(mPlateId, memberId, 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the first plate in videoPlateList is used; its items replace videoItems
                    // and are given to the adapter as page 1.
                    if (result != null && result.videoPlateList != null && !result.videoPlateList.isEmpty()) {
                        VideoPlateResult.VideoPlate videoPlate = result.videoPlateList.get(0);
                        videoItems.clear();
                        videoItems.addAll(videoPlate.videoItemList);
                        waterFullAdapter.addList(videoItems, 1);
                        mRefreshLayout.finishRefresh();
                        // The first list counts as page 1, so the next load-more asks for page 2.
                        mPage = 2;
                    } else {
                        // An empty or missing result still closes the refresh as a success and
                        // leaves the items and mPage unchanged.
                        mRefreshLayout.finishRefresh();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mRefreshLayout.finishRefresh(false);
                });
        mDisposables.add(disposable);
    }

    private void loadData() {
        Integer memberId = getUserId();

        Disposable disposable = Api.getInstance().service.getVideoMoreList(mPlateId, mPage, 10, memberId, 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoMoreResult -> {
                    if (videoMoreResult.page != null && videoMoreResult.page.list != null) {
                        // New items are appended to the shared list, and the adapter gets the
                        // whole list along with the page just loaded.
                        videoItems.addAll(videoMoreResult.page.list);
                        waterFullAdapter.addList(videoItems, mPage);
                        // The refresh indicator is closed here as well, although this callback
                        // serves load-more.
                        mRefreshLayout.finishRefresh();

                        // E.g. totalPage 2: after page 2 loads, mPage becomes 3 > 2, and the
                        // footer switches to no more data; otherwise it closes after 300 ms.
                        mPage++;
                        if (mPage > videoMoreResult.page.totalPage) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        // A missing page or list fails only the load-more footer, and mPage keeps
                        // its value for a retry.
                        mRefreshLayout.finishLoadMore(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mRefreshLayout.finishLoadMore(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Returns null when there is no stored user or the member id is 0.
     */
    private Integer getUserId() {
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        Integer memberId = null;
        if (tmUser != null && tmUser.getMember_id() != 0) {
            memberId = tmUser.getMember_id();
        }
        return memberId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs in onDestroy rather than when the view is destroyed, matching the rootView
        // that is kept across view recreation.
        mDisposables.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread. Every map key is compared with every loaded item's plate video
     * id, and each match takes the value as its like count. An empty map skips the adapter
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(Map<Integer, Integer> map) {
        if (map.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                for (int i = 0; i < videoItems.size(); i++) {
                    VideoItem videoItem = videoItems.get(i);
                    if (entry.getKey() == videoItem.getPlate_video_id()) {
                        videoItem.setThumbs_up_num(entry.getValue());
                    }
                }
            }
            waterFullAdapter.notifyDataSetChanged();
        }
    }
}
