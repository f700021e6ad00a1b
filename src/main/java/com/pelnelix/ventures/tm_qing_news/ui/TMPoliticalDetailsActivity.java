/*
 * Shows one theme's detail screen: a header with the theme's image, name, keywords and
 * description, and below it a list of related items that is loaded page by page as the user
 * scrolls. onCreate binds the views, reads the theme id from the launch intent and styles the
 * status bar. It then builds the list, a two-tab indicator and the load-more layout, and requests
 * the first page. Each successful page request refreshes the header from the response's info
 * element and appends that page's list to the adapter, while mPage holds the next page to ask for.
 * A tracking UUID created on open is reused to report the close in onDestroy, where pending
 * requests are also cleared.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PoliticalDetailsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Theme;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.bravanex.android.devkit.utils.StatusBarHelper;
import me.bravanex.android.rvhelper.decoration.LineDivider;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TMPoliticalDetailsActivity extends TMActivity {

    private ImageView mImvHead;
    private TextView mTvDes;
    private TextView mTvName;
    private TextView mTvIntroduce;
    private ViewGroup mIntroduceContainer;
    private View mBackView;
    private MagicIndicator mMagicIndicator;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PoliticalDetailsAdapter mAdapter;

    /**
     * Holds every request subscription started by loadData so onDestroy can clear them together.
     */
    private Disposables mDisposables = new Disposables();

    /**
     * Items requested per page; it is sent together with mPage to queryThemeList.
     */
    private static final int PAGE_SIZE = 10;

    // The page
    private int mPage = 1;

    /**
     * Theme whose details are shown. It falls back to 1 when the launch intent has no themeId
     * extra, and it is also the id sent with both tracking events.
     */
    private int mThemeId;

    /**
     * Read in onCreate before initIndicator runs, so the tab titles and the underline built by
     * PagerNavigator already see the configured color.
     */
    private int mThemeColor;

    /**
     * Created once per opening; the same value goes to Track.showDetail and Track.disDetail so the
     * open and close events carry one id.
     */
    private String mUUID;

    /**
     * Puts the id under the "themeId" extra, which is the key onCreate reads back.
     */
    public static void start(Context context, int themeId) {
        Intent intent = new Intent(context, TMPoliticalDetailsActivity.class);
        intent.putExtra("themeId", themeId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_political_details);

        mThemeId = getIntent().getIntExtra("themeId", 1);

        mBackView = findViewById(R.id.imv_back);
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mImvHead = findViewById(R.id.imv_head);
        mTvDes = findViewById(R.id.tv_description);
        mTvName = findViewById(R.id.tv_name);
        mTvIntroduce = findViewById(R.id.tv_introduce);
        mIntroduceContainer = findViewById(R.id.introduce_container);

        mBackView.setOnClickListener(v -> finish());

        mThemeColor = ServerConfig.getThemeColor(this);

        initToolbar();

        initAdapter();

        initIndicator();

        initRefreshAndLoad(this);

        // Fetches page 1 right away; later pages come only from the load-more listener set just
        // above.
        loadData();

        mUUID = TrackUtils.createUUID();
        Track.showDetail(mThemeId, mUUID);
    }

    private void initToolbar() {
        StatusBarHelper.translucent(this);
        // When light status-bar mode cannot be set, a black shade with alpha 40 of 255 is applied
        // instead.
        if (!StatusBarHelper.setStatusBarLightMode(this)) {
            StatusBarHelper.setShadeColor(this, Color.argb(40, 0, 0, 0));
        }
        StatusBarHelper.offsetViews(mBackView);
    }

    private void initAdapter() {
        mAdapter = new PoliticalDetailsAdapter(R.layout.tm_qing_news_item_political_details);
        // A tapped item is handed to NavigateUtils with this activity as the context.
        mAdapter.setOnItemClickListener((position, item, view) -> NavigateUtils.navigate(TMPoliticalDetailsActivity.this, item));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new LineDivider(1, Color.rgb(240, 240, 240)));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initIndicator() {
        // There are two fixed tabs. Index 0 shows only the list, and index 1 also reveals the
        // introduction container (see PagerNavigator's click handler).
        List<String> titles = new ArrayList<>();
        titles.add("相关新闻");
        titles.add("履历介绍");


        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(titles));

        mMagicIndicator.setNavigator(commonNavigator);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        // Pull-to-refresh is off and only the footer is used; auto load-more calls loadData again
        // when the list reaches its end.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnLoadMoreListener(v -> loadData());
    }

    /**
     * Requests page mPage of PAGE_SIZE items on the io scheduler and handles the answer on the
     * main thread. mPage advances only on success, so after a failure the next load-more asks for
     * the same page again.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service
                .queryThemeList(mThemeId, mPage, PAGE_SIZE, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    setInfo(result.data.info);
                    mPage++;
                    // Example: with totalPage 3, the third success leaves mPage at 4, which
                    // exceeds 3 and marks the list as complete. A totalPage of 0 ends the list
                    // after the first response.
                    if (mPage > result.data.totalPage) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // More pages remain, so the footer is closed after a 300 ms delay and can
                        // load again.
                        mRefreshLayout.finishLoadMore(300);
                    }
                    // Pages are appended and never replace earlier ones, so the list grows with
                    // each load.
                    mAdapter.addData(result.data.list);
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    // Reports a failed load to the footer and leaves mPage unchanged.
                    mRefreshLayout.finishLoadMore(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Header info arrives as a raw JSON element. An array counts as no info, and a parse failure
     * is logged and ignored, so in both cases the header keeps what it showed before. This runs on
     * every successful page, so each later page overwrites the header with its own info.
     */
    private void setInfo(JsonElement element) {
        Theme.Info info = null;
        if (!element.isJsonArray()) {
            Gson gson = new Gson();
            try {
                info = gson.fromJson(element, Theme.Info.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (info != null) {
            // The theme image is cropped to a circle before it goes into the head view.
            GlideApp.with(this)
                    .load(info.themeImg)
                    .transform(new CropCircleTransformation())
                    .into(mImvHead);
            mTvName.setText(info.themeName);
            mTvDes.setText(info.keyWords);
            mTvIntroduce.setText(info.description);
        }
    }

    @Override
    protected void onDestroy() {
        // 退出详情
        Track.disDetail(mThemeId, mUUID);

        // Subscriptions are cleared after the close event has been tracked and before the base
        // class tears down.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Tab adapter for the two fixed titles. No ViewPager is bound to it, so tab selection is
     * driven by hand in the click listener.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<String> mTitles;

        PagerNavigator(List<String> titles) {
            mTitles = titles;
        }

        @Override
        public int getCount() {
            // A null title list yields no tabs.
            if (mTitles == null) return 0;
            return mTitles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(Color.BLACK);
            simplePagerTitleView.setTextSize(18f);
            simplePagerTitleView.setSelectedColor(mThemeColor);
            simplePagerTitleView.setText(mTitles.get(index));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 0 hides the introduction container, and any other index shows it.
                    mIntroduceContainer.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                    // With no ViewPager bound, the navigator is refreshed and onPageSelected is
                    // called directly so that the indicator moves to the tapped tab.
                    mMagicIndicator.getNavigator().notifyDataSetChanged();
                    mMagicIndicator.onPageSelected(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The underline spans the title's content width, is 4 dp high and is filled with the
            // theme color.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setLineHeight(CommonUtils.dip2px(context, 4));
            indicator.setRoundRadius(2);
            indicator.setColors(mThemeColor);
            return indicator;
        }
    }

}
