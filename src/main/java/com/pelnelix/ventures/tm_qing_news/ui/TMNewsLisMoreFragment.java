/*
 * Shows a paged, pull-to-refresh list of Information items for one plate in a vertical 60-span
 * grid. The fragment arguments set the plate id, a fallback style and, for jx_banner items, a
 * per-line count and width-height ratio. Both pull-to-refresh and load-more call loadData; refresh
 * first resets mPage to 1. The success handler appends the page to the shared Items list, advances
 * mPage and ends the refresh or load state. The first load comes from loadLazyData through
 * autoRefresh, and each request subscription is held in mDisposables until onDestroyView clears
 * it.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TMNewsLisMoreFragment extends LazyFragment {
    private MultiTypeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    private Disposables mDisposables = new Disposables();

    public static final String PLATE_ID = "plate_id";
    public static final String PLATE_STYLE = "plate_style";
    public static final String JX_ROW = "jx_banner_row";
    public static final String JX_WH = "jx_banner_wh";

    private int plateId;
    private String mStyle;

    /**
     * Next page to request, starting at 1; it is advanced only after a successful response.
     */
    private int mPage = 1;
    /**
     * Items per grid line for jx_banner entries, and their width-height ratio; both stay at their
     * defaults unless both arguments are present and parse.
     */
    private int mRow = 1;
    private float mJXWH = 1.0f;

    private static final int PAGE_SIZE = 10;
    /**
     * 60 divides evenly by 1 through 6, so a row count in that range gives each jx_banner item a
     * whole number of spans.
     */
    private static final int SPAN_COUNT = 60;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_list_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            plateId = bundle.getInt(PLATE_ID, 0);
            mStyle = bundle.getString(PLATE_STYLE);

            String jxRow = bundle.getString(JX_ROW);
            String jxWH = bundle.getString(JX_WH);

            // Neither string is parsed unless both are non-empty; a parse failure is printed, and
            // a value parsed before it is kept.
            if (!TextUtils.isEmpty(jxRow) && !TextUtils.isEmpty(jxWH)) {
                try {
                    mRow = Integer.parseInt(jxRow);
                    mJXWH = Float.parseFloat(jxWH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The inflated layout's root view must itself be the SmartRefreshLayout for this cast to
        // succeed.
        mRefreshLayout = (SmartRefreshLayout) view;
        mRecyclerView = view.findViewById(R.id.recycler_view);

        initRefreshAndLoad(view.getContext());
        initRecyclerView();
    }

    @Override
    protected void loadLazyData() {
        // autoRefresh fires the refresh listener, so the first page goes through the same path as
        // a pull-to-refresh.
        mRefreshLayout.autoRefresh();
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to page 1 makes the success handler clear the old items before adding the
            // new page.
            mPage = 1;
            loadData();
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is read at layout time; it is assigned below, before the RecyclerView
                // gets its adapter, so no lookup can run while it is still null.
                Object object = ((Items) mAdapter.getItems()).get(position);
                int size = SPAN_COUNT;

                if (object instanceof Information) {
                    Information information = (Information) object;

                    // jx_banner items share a row, split by the configured row count
                    if ("jx_banner".equals(information.style)) {
                        // For example, with row 3 each jx_banner item takes 60 / 3 = 20 spans and
                        // three fit on a line; every other item takes the full 60.
                        size = SPAN_COUNT / information.informationExtend.row;
                    }
                }
                return size;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new MultiTypeAdapter();
        Items items = new Items();
        mAdapter.setItems(items);

        CommonUtils.registerAll(mAdapter);
        mRecyclerView.addItemDecoration(new NewsRectBannerSpace(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        int userId = ServerConfig.getUserId(getContext());

        // Asks for PAGE_SIZE items of plateId at mPage for the current user, runs on the io
        // scheduler and delivers results on the main thread, where the views and Items are
        // changed.
        Disposable disposable = Api.getInstance().service.getInformationList(plateId, mPage, userId, PAGE_SIZE,
                1, null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            Items items = (Items) mAdapter.getItems();

            // A first page clears the old items and finishes the refresh, even when its list is
            // empty.
            if (mPage == 1) {
                items.clear();
                mRefreshLayout.finishRefresh();
            }

            if (res.page.list != null && !res.page.list.isEmpty()) {
                for (int i = 0; i < res.page.list.size(); i++) {
                    Information information = res.page.list.get(i);

                    if (TextUtils.isEmpty(information.style)) {
                        // Items without their own style take the style passed in the arguments.
                        information.style = mStyle;
                    }

                    if ("jx_banner".equals(information.style)) {
                        information.informationExtend = new InformationExtend();
                        // posInGroup is the index within this response, so it restarts at 0 on
                        // every page.
                        information.informationExtend.posInGroup = i;
                        information.informationExtend.row = mRow;
                        information.informationExtend.widthHeight = mJXWH;
                    } else if ("three_image".equals(information.style)) {
                        // three_image is blanked after the fallback above has run, so such an item
                        // keeps an empty style.
                        information.style = "";
                    }

                    items.add(information);
                }
            }

            mPage += 1;

            // For example, with totalPage 3 the third page's success sets mPage to 4, which
            // exceeds 3, so the footer shows no more data.
            if (mPage > res.page.totalPage) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore(300);
            }

            mAdapter.notifyDataSetChanged();

        }, throwable -> {
            // mPage still names the failed page, so this tells a failed first page from a failed
            // later one; it is not advanced, so the next attempt asks for the same page.
            if (mPage == 1) {
                mRefreshLayout.finishRefresh(false);
            } else {
                mRefreshLayout.finishLoadMore(false);
            }

            throwable.printStackTrace();
        });

        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions collected by loadData are cleared here, before super.onDestroyView, while
        // the views their callbacks touch still exist.
        mDisposables.clear();
        super.onDestroyView();
    }
}
