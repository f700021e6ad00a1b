/*
 * Shows one plate's videos in a two-column grid with pull-to-refresh and load-more. The plate id
 * comes from the "plate_id" argument. Refresh calls getFirstData, which replaces the items with
 * the first plate of the first-list response and sets mPage to 2. Load-more calls loadData, which
 * appends a page of ten and advances mPage. Both methods share videoItems, hand the whole list to
 * the adapter and collect their subscriptions in mDisposables, which onDestroy clears. The first
 * request is made lazily, when loadLazyData finds the adapter empty.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.WaterRectangleAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A plate of template 15: its videos as a two-column grid of rectangles (WaterRectangleAdapter);
 * the first page from the plate's first list, later pages from its paged list.
 */
public class WaterFallRectangleFragment extends LazyFragment {
    private SmartRefreshLayout mRefreshLayout;
    private WaterRectangleAdapter mAdapter;
    /**
     * Items from every page loaded so far; the adapter is always given this whole list, not just
     * the newest page.
     */
    private final List<VideoItem> videoItems = new ArrayList<>();
    private final Disposables mDisposables = new Disposables();
    private int mPlateId;
    /**
     * Next page that loadData asks for. getFirstData sets it to 2 after a successful first load,
     * and loadData adds 1 after each page it receives.
     */
    private int mPage = 1;
    /**
     * Kept across onCreateView calls so the views, adapter and listeners are built only once and
     * then reused.
     */
    private View rootView;

    @Override
    protected void loadLazyData() {
        // Refreshes only when nothing is shown yet, so returning to a tab that is already filled
        // does not reload it.
        if (mAdapter.getItemCount() <= 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_water_fall_layout, container, false);
            // Without arguments, or without a "plate_id" entry, the plate id is 0.
            mPlateId = getArguments() == null ? 0 : getArguments().getInt("plate_id", 0);
            mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
            mRefreshLayout.setOnRefreshListener(refreshLayout -> getFirstData());
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
            RecyclerView recyclerView = rootView.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mAdapter = new WaterRectangleAdapter(getActivity());
            recyclerView.setAdapter(mAdapter);
        }
        return rootView;
    }

    private void getFirstData() {
        // No page size is sent here, and the user id is null for a guest.
        mDisposables.add(Api.getInstance().service.getVideoFirstList(mPlateId, getUserId(), 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the first plate of the response is used. A missing or empty response
                    // leaves the current items and mPage unchanged.
                    if (result != null && result.videoPlateList != null && !result.videoPlateList.isEmpty()
                            && result.videoPlateList.get(0).videoItemList != null) {
                        videoItems.clear();
                        videoItems.addAll(result.videoPlateList.get(0).videoItemList);
                        mAdapter.addList(videoItems, 1);
                        mPage = 2;
                    }
                    mRefreshLayout.finishRefresh();
                }, throwable -> mRefreshLayout.finishRefresh(false)));
    }

    private void loadData() {
        mDisposables.add(Api.getInstance().service.getVideoMoreList(mPlateId, mPage, 10, getUserId(), 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A response without a page or without a list is reported to the footer as a
                    // failed load.
                    if (result.page == null || result.page.list == null) {
                        mRefreshLayout.finishLoadMore(false);
                        return;
                    }
                    videoItems.addAll(result.page.list);
                    mAdapter.addList(videoItems, 1);
                    mPage++;
                    // Example: with totalPage 3, loading page 3 makes mPage 4, which is above 3,
                    // so the footer shows that there is no more data.
                    if (mPage > result.page.totalPage) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                }, throwable -> mRefreshLayout.finishLoadMore(false)));
    }

    /**
     * Returns null rather than 0 when no user is stored or the member id is 0, so no id is passed
     * for a guest.
     */
    private Integer getUserId() {
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        return tmUser != null && tmUser.getMember_id() != 0 ? tmUser.getMember_id() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions that getFirstData and loadData collected.
        mDisposables.clear();
    }
}
