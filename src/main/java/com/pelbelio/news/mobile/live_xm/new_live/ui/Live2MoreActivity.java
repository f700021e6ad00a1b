/*
 * Lists the live entries of one plate, named by intent extras, with pull-to-refresh and automatic
 * load-more. A refresh resets the page to 1, and loadData then replaces the list when page one
 * returns data. Later pages are appended, and the page counter advances only on a non-empty
 * response. finishWithFailure ends whichever action was running, using the page counter to tell a
 * refresh from a load-more.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class Live2MoreActivity extends TMActivity {

    /**
     * Collects each loadData subscription.
     */
    private Disposables mDisposables = new Disposables();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private MultiTypeAdapter mAdapter;
    /**
     * Next page to request; a value of 1 makes the next response replace the list instead of
     * appending to it.
     */
    private int mPage = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Read from the "plate_id" extra, defaulting to 0, and sent as the plate id of every page
     * request.
     */
    private int mPlateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        String titleName = getIntent().getStringExtra("live2_title_more");
        mPlateId = getIntent().getIntExtra("plate_id", 0);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(view -> finish());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleName);
        CommonUtils.setTitleColor(title);
        CommonUtils.setImageColor(back);
        initRefreshAndLoad(this);
        initRecyclerView();
        // Fires the refresh listener, which performs the first load.
        mRefreshLayout.autoRefresh();
    }


    private void initRecyclerView() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(manager);
        mAdapter = new MultiTypeAdapter();
        // Starting with an empty Items list lets loadData cast getItems() and append without a
        // null check.
        Items items = new Items();
        mAdapter.setItems(items);
        // Only the live item type is registered, since responses here add only rep.getData()
        // entries and no title rows.
        VideoUtils.registerLive(mAdapter);
        mRecycler.setAdapter(mAdapter);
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
            // Reset before loading so that a successful response clears the old rows.
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // mPage is left as the last success set it, so loading continues from the next unread
            // page.
            loadData();
        });
    }

    /**
     * Example with total 2: page 1 clears the list, appends, and sets mPage to 2; since 2 > 2 is
     * false, loading stays open. Page 2 then sets mPage to 3, which exceeds 2, so no more data is
     * shown.
     */
    private void loadData() {
        Disposable disposable = Api2.getService().getPlateLiveMore(TMServerConfig.BASE_URL,
                mPlateId, mPage, PAGE_SIZE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    if (rep != null && rep.getData() != null &&
                            !rep.getData().isEmpty()) {
                        Items items = (Items) mAdapter.getItems();
                        // Clearing waits until data has arrived, so a failed or empty refresh
                        // keeps the old list visible.
                        if (mPage == 1) {
                            items.clear();
                            mRefreshLayout.finishRefresh();
                        }
                        items.addAll(rep.getData());
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                        if (mPage > rep.getTotal()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        // An empty or null page ends the refresh or loading with a failure state.
                        finishWithFailure();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    finishWithFailure();
                });
        mDisposables.add(disposable);
    }

    private void finishWithFailure() {
        // A page of 1 means the refresh or first load failed; any higher page means a load-more
        // failed.
        if (mPage == 1) {
            mRefreshLayout.finishRefresh(false);
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
    }
}
