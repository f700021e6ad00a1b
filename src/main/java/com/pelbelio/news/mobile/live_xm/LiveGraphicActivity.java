/*
 * Shows a paged list of live entries from the server, with pull-to-refresh and load-more driven by
 * a SmartRefreshLayout. Both gestures, the first automatic refresh and every restart call getList.
 * getList picks the first or second service from the app config, fetches the page held in page and
 * puts the results into mList, the list the adapter was built on. page always names the next page
 * to fetch: a refresh saves it in pageBeforeRefresh and resets it to 1, and a failed refresh puts
 * it back. Every request's subscription is kept in disposables and cleared when the activity is
 * destroyed.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.BaseRep;
import com.pelbelio.news.mobile.live_xm.adapter.GraphicListAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveGraphicActivity extends AppCompatActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GraphicListAdapter graphicListAdapter;
    private TextView tvTips;
    /**
     * Next page to request. It only advances after a response with at least one item, so a
     * load-more that returns nothing asks for the same page again next time.
     */
    private int page = 1;
    /**
     * Value of page just before a pull-to-refresh, restored if that refresh fails. Example: after
     * pages 1 and 2 have loaded, page is 3; a refresh saves 3 and asks for page 1; on error page
     * goes back to 3 and the old rows stay, so the next load-more still asks for page 3.
     */
    private int pageBeforeRefresh = 1;
    private List<LiveDetailsRes> mList = new ArrayList<>();
    private Disposables disposables = new Disposables();

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_graphic);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        CommonUtils.initTitleBar(this, findViewById(R.id.graphic_container));
        init();
    }

    private void init() {
        tvTips = findViewById(R.id.tv_tips);
        ImageView imageView = findViewById(R.id.graphic_back_img);
        TextView textView = findViewById(R.id.graphic_back_tv);
        TextView tvTitle = findViewById(R.id.tv_title);
        CommonUtils.setImageColor(imageView);
        CommonUtils.setTitleColor(textView);
        CommonUtils.setTitleColor(tvTitle);
        recyclerView = findViewById(R.id.graphic_recycle);
        refreshLayout = findViewById(R.id.graphic_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on mList itself; getList changes that list in place and calls
        // notifyDataSetChanged instead of handing over a new list.
        graphicListAdapter = new GraphicListAdapter(mList);
        recyclerView.setAdapter(graphicListAdapter);
        imageView.setOnClickListener(v -> finish());
        textView.setOnClickListener(v -> finish());
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getList(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageBeforeRefresh = page;
                page = 1;
                getList(false);
            }
        });
        // The listeners are registered first because autoRefresh fires the refresh listener, which
        // makes the first getList call.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen reloads from page 1 and replaces the list, without first
        // saving the current page in pageBeforeRefresh.
        page = 1;
        getList(false);
    }

    /**
     * loadmore decides whether the response is appended to the current rows or replaces them, and
     * which indicator of the refresh layout gets finished.
     */
    private void getList(boolean loadmore) {
        // The tip is hidden before each request and shown again only when a successful response
        // leaves the list empty; a failed request leaves it hidden.
        tvTips.setVisibility(View.GONE);
        TMUser user = TMSharedPUtil.getTMUser(this);
        // Stays null when nobody is signed in or the stored member id is 0, so the request then
        // carries a null member id.
        Integer memberId = null;
        if (user != null) {
            if (user.getMember_id() != 0) {
                memberId = user.getMember_id();
            }
        }
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        Observable<BaseRep<List<LiveDetailsRes>>> observable = Api.getInstance().service.getLiveList(ServerConfig.getChannelId(this), page, memberId);
        // A config whose liveVersion is exactly "V2" switches to the second service, which also
        // takes config.header; any other value, or no config at all, keeps the first service.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            observable = Api2.getService().getLiveListV2(config.header, ServerConfig.getChannelId(this), page, memberId, null);
        }
        Disposable d = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseRep<List<LiveDetailsRes>>>() {
                               @Override
                               public void accept(BaseRep<List<LiveDetailsRes>> listBaseRep) throws Exception {
                                   if (!loadmore) {
                                       // A refresh clears the old rows only once its response has
                                       // arrived, so they stay on screen while it loads and after
                                       // a failure.
                                       mList.clear();
                                       refreshLayout.finishRefresh();
                                   } else {
                                       refreshLayout.finishLoadMore();
                                   }
                                   if (listBaseRep.getData() != null && listBaseRep.getData().size() > 0) {
                                       page++;
                                   }
                                   // A null data field adds nothing, but the indicator is still
                                   // finished and the list redrawn.
                                   if (listBaseRep.getData() != null) mList.addAll(listBaseRep.getData());
                                   graphicListAdapter.notifyDataSetChanged();
                                   if (mList == null || mList.isEmpty()) {
                                       tvTips.setVisibility(View.VISIBLE);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (!loadmore) {
                                    page = pageBeforeRefresh;
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
        // Disposed in onDestroy, so no response callback touches the views after the activity is
        // gone.
        disposables.add(d);

    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

}
