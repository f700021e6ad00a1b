/*
 * Runs a keyword search over the news and pages through the results in one list. search() reads
 * and checks the typed key, resets paging and starts the first load. The load-more footer then
 * calls loadData() for each later page. The key, the page counter and the shared items list are
 * the state both paths use. loadData() always asks for the current page, clears the list only when
 * that page is 1, and advances the counter after every successful answer.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Searches the news by keyword (informationListFront with key, over all plates), page by page;
 * results are shown as news rows and open like them.
 */
public class TMNewsSearchActivity extends TMActivity {
    private static final int PAGE_SIZE = 10;
    private EditText etKey;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private final Items items = new Items();
    /**
     * Set only by search(), and loadData() reads it for every page, so later pages keep the key of
     * the last search.
     */
    private String key;
    /**
     * This is the page the next loadData() asks for; 1 means the next answer replaces the list
     * instead of extending it.
     */
    private int page = 1;
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_search);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        CommonUtils.setImageColor(back);
        back.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        etKey = findViewById(R.id.et_search);
        etKey.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the keyboard's search action, or a hardware Enter on key-up only, so one
            // press does not search twice. The event is null for keyboard actions, hence the null
            // check. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                search();
                return true;
            }
            return false;
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down refresh is off, so the list only grows through the load-more footer, which
        // loads on its own when the end is reached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(layout -> loadData());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        CommonUtils.registerInformation(adapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.search) {
            search();
        }
    }

    private void search() {
        String text = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        // key and page are set before loadData() so that both the request and the page == 1 check
        // in its callback see the new search.
        key = text;
        page = 1;
        // Re-opens the footer, which an earlier search may have closed with no more data.
        refreshLayout.setNoMoreData(false);
        // Clearing comes before loadData() so the new first-page request stays in the set.
        disposables.clear();
        loadData();
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service
                .getInformationList(null, page, ServerConfig.getUserId(this), PAGE_SIZE, 1, key, ServerConfig.areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // The list is cleared here, when the answer arrives, so the old results stay
                    // on screen while a new search is in flight.
                    if (page == 1) {
                        items.clear();
                    }
                    if (res.page.list != null) {
                        for (Information information : res.page.list) {
                            if (TextUtils.isEmpty(information.style)) {
                                information.style = "news_list";
                            }
                            items.add(information);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Only an empty first page reports no results; an empty later page just ends
                    // the list.
                    if (page == 1 && items.isEmpty()) {
                        ToastUtils.showToast(this, "没有找到相关内容");
                    }
                    // With totalPage 3, the first two answers leave page at 2 and then 3 and
                    // finish with a 300 ms delay. After the third answer page is 4, so the footer
                    // shows no more data. A totalPage of 0 closes the footer after the first
                    // answer.
                    page++;
                    if (page > res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(300);
                    }
                }, e -> {
                    // page is not advanced on failure, so the next load-more asks for the same
                    // page again.
                    refreshLayout.finishLoadMore(false);
                    ToastUtils.showToast(this, "搜索失败，请检查网络");
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
