/*
 * Both the pull-to-refresh and load-more listeners call loadData. loadData sends mIndex as the
 * page and, on success, either restarts the list (page 1) or appends to it, then advances mIndex.
 * LazyFragment starts the first autoRefresh once the page is visible. Every request goes into
 * mDisposables, which onDestroyView clears.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tools.TMAndroid;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The "recommend" channel: the recommendation service's list (recommendList at Api.recommendUrl()),
 * page by page from index 1 until a page comes back empty, for this device and the signed-in
 * member. Its items open as the Recommend binders do.
 */
public class TMNewsRecomentFragment extends LazyFragment {
    private MultiTypeAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Holds this fragment's requests so they can be cleared with the view.
     */
    private Disposables mDisposables = new Disposables();
    /**
     * Next page to request; 1 means the next reply replaces the list.
     */
    private int mIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_list_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a SmartRefreshLayout, or this cast fails.
        mRefreshLayout = (SmartRefreshLayout) view;
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 before loading makes the reply clear the list instead of appending to
            // it.
            mIndex = 1;
            loadData();
        });
        // Load-more keeps the current mIndex, so it asks for the page after the last non-empty
        // one.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MultiTypeAdapter(new Items());
        CommonUtils.registerRecommend(mAdapter);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadLazyData() {
        // autoRefresh shows the refresh animation and fires the refresh listener, which loads page
        // 1.
        mRefreshLayout.autoRefresh();
    }

    private void loadData() {
        // With no signed-in member, null is sent as the member code.
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // The app gives no app id or list type to send: they are left out.
        mDisposables.add(Api.getInstance().service.recommendList(Api.recommendUrl(), null, null,
                TMAndroid.getAndroidId(getContext()), user == null ? null : user.getMember_code(), mIndex)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                    // The adapter was built with an Items list, so this cast holds and edits go
                    // straight into the shown list.
                    Items items = (Items) mAdapter.getItems();
                    // Only page 1 clears the list and ends the refresh spinner; later pages end
                    // the load-more instead.
                    if (mIndex == 1) {
                        items.clear();
                        mRefreshLayout.finishRefresh();
                    }
                    // An empty or missing page marks the end: e.g. with pages 1 and 2 full and
                    // page 3 empty, load-more stops with mIndex at 3.
                    if (res.data == null || res.data.isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        items.addAll(res.data);
                        // Advances only after a non-empty page, so after the end or an error the
                        // same index is requested again.
                        mIndex += 1;
                        mRefreshLayout.finishLoadMore();
                    }
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // mIndex tells which spinner is running: 1 means a refresh, higher means a
                    // load-more; false marks that spinner as failed.
                    if (mIndex == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                }));
    }

    @Override
    public void onDestroyView() {
        // Requests are cleared here, before super, each time the view is destroyed; the same
        // Disposables is reused for the next view.
        mDisposables.clear();
        super.onDestroyView();
    }
}
