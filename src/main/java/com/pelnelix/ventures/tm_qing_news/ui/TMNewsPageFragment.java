/*
 * Shows one news plate as a mixed-type grid list with pull-to-refresh and load-more. Each refresh
 * first asks the server to check the plate's authorization code. When the check passes, the first
 * page of plates is fetched and flattened into list items, and the last plate is remembered so
 * load-more can keep fetching its further pages. A 500 error from the check clears the list and
 * opens a code dialog, and a code confirmed there goes back through the same check. The inflated
 * view is kept across view recreation, so setup runs only on first build, and the area code from a
 * location lookup is static and shared by all instances.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.AuthCodeUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.lbs.LbsHelper;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.AuthCodeDialog;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TMNewsPageFragment extends LazyFragment {
    /**
     * 60 divides evenly by 1 to 6, so a banner with row r gets 60/r spans and r cells fill a line,
     * three_image gets 20 spans for three per line, and everything else gets a full line.
     */
    private static final int SPAN_COUNT = 60;
    /**
     * Sent to the check when no code is stored for this plate.
     */
    private static final String DEFAULT_AUTHORIZE_CODE = "default";
    private int plateId;
    private int userId;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Next page for load-more to request; getFirstData loads page 1 and resets this to 2.
     */
    private int mPage = 2;
    /**
     * Static, so the limit parsed from the latest plate list applies to every instance; it starts
     * at 10.
     */
    private static int PAGE_SIZE = 10;

    private Disposables disposables = new Disposables();

    /**
     * Describes the last plate of the latest first page, which load-more continues; the id stays
     * -1 until a first page has loaded.
     */
    private int morePlateId = -1;
    private String morePlateType;
    private Plates.ExtendStyle moreExtendStyle;
    /**
     * Running count of banner entries in that plate, so load-more entries continue its posInGroup
     * numbering.
     */
    private int moreRectCount;
    private String authorizeCode;
    private AuthCodeDialog dialog;
    /**
     * Set when the code dialog is requested and cleared only after a passing check; while set, the
     * tab refreshes again whenever it becomes visible.
     */
    private boolean dialogCancel;
    private View rootView;
    /**
     * True only when onCreateView had to inflate; later view recreations reuse rootView and skip
     * setup.
     */
    private boolean needBuild;
    /**
     * Static, so once any instance gets a location, later refreshes skip the lookup; it is null
     * until the callback runs, and requests sent before then carry a null area code.
     */
    private static String sAreaCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's life, so the list and bound fields survive
        // view destruction.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tm_qing_news_fragment_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Fields are already bound to the reused view.
        if (!needBuild) {
            return;
        }

        // The layout's root view is itself the refresh layout.
        refreshLayout = (RefreshLayout) view;
        recyclerView = view.findViewById(R.id.recycler_view);

        userId = ServerConfig.getUserId(view.getContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            plateId = arguments.getInt("plate_id");
            authorizeCode = AuthCodeUtils.getCode(getContext(), plateId);
            // An empty stored code is replaced by the default, so the check always receives a
            // non-empty code.
            authorizeCode = TextUtils.isEmpty(authorizeCode) ? DEFAULT_AUTHORIZE_CODE : authorizeCode;
        }

        // 初始化刷新控件
        initRefreshAndLoad(view.getContext());

        // 初始化列表
        initRecyclerView();
    }

    /**
     * 定位
     */
    private void initLocation() {
        if (sAreaCode != null) {
            return;
        }

        // The listener is called asynchronously; on a nonzero error code nothing is stored, so the
        // next refresh tries the lookup again.
        AMapLocationListener listener = location -> {
            Log.e("TAGTAG", "定位回调了");
            if (location != null && location.getErrorCode() == 0) {
                sAreaCode = location.getAdCode();
                // Also copies the code into ServerConfig.areaCode.
                ServerConfig.areaCode = sAreaCode;
            }
        };
        LbsHelper.getInstance().location(getContext(), listener);
    }

    @Override
    public void onDestroyView() {
        LbsHelper.getInstance().destroy();
        // Disposes pending check, page and load-more requests, so none of their callbacks run once
        // the view is gone.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // showDialog sets dialogCancel even while the tab is hidden, so returning to the tab
        // reruns the check, which reopens the dialog now that the tab is visible.
        if (isVisibleToUser && dialogCancel) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void loadLazyData() {
        // A first build always loads; a reused view reloads only when the list is empty, for
        // example after showDialog cleared it.
        if (needBuild) {
            refreshLayout.autoRefresh();
        } else if (adapter != null && adapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 初始化刷新/加载更多控件
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);

        // A refresh only starts the location lookup and the code check; data loads once the check
        // passes. Passing false means a 500 error opens the dialog without a toast.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            initLocation();
            checkAuth(false, authorizeCode);
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads from the adapter, which initRecyclerView sets before the list is laid out.
                Object o = adapter.getItems().get(position);
                if (o instanceof Information) {
                    Information information = (Information) o;
                    if ("jx_banner".equals(information.style)) {
                        // row comes from addRectInfoIfNecessary, for example row 4 gives 15 spans,
                        // so four banners share a line.
                        return SPAN_COUNT / information.informationExtend.row;
                    } else if ("three_image".equals(information.style)) {
                        return SPAN_COUNT / 3;
                    }
                }
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        CommonUtils.registerAll(adapter);
        recyclerView.addItemDecoration(new NewsRectBannerSpace(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs as the map step on the main thread; its result replaces the whole list.
     */
    private Items handleSrc(Plates plates) {
        Items items = new Items();
        // With no plate list the refresh is marked failed, but getFirstData's success path still
        // installs the empty items, which blanks the list.
        if (plates == null || plates.plateList == null) {
            refreshLayout.finishRefresh(false);
            return items;
        }
        // An empty plate list leaves nothing to continue, so the footer is set to no more data.
        if (plates.plateList.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return items;
        }

        // 解析更多加载的数据
        int index = plates.plateList.size() > 1 ? plates.plateList.size() - 1 : 0;
        Plates.Plate plate = plates.plateList.get(index);
        morePlateId = plate.plateId;
        morePlateType = plate.templateConf.style;
        moreExtendStyle = plate.extendStyle;
        if ("jx_banner".equals(morePlateType)) {
            // For other styles the previous count is kept.
            moreRectCount = plate.serviceLists != null ? plate.serviceLists.size() : 0;
        }
        // If the limit is not a number, PAGE_SIZE keeps its previous value.
        try {
            PAGE_SIZE = Integer.parseInt(plate.templateConf.limit);
            if (PAGE_SIZE < 1) {
                Logger.e("配置的加载更多页数小于1");
                PAGE_SIZE = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("配置的加载更多页数错误");
        }
        handlePlates(plates, items);
        return items;
    }

    /**
     * Each plate contributes an optional header or separator, then its content.
     */
    private void handlePlates(Plates plates, Items items) {
        Plates.Plate plate;
        int size = plates.plateList.size();
        for (int i = 0; i < size; i++) {
            plate = plates.plateList.get(i);
            String style = plate.templateConf.style;

            // 跳过没有数据的板块（recommend_matrix 除外）
            if (!"recommend_matrix".equals(style) && (plate.serviceLists == null || plate.serviceLists.isEmpty())) {
                continue;
            }

            if (plate.isShowHeader == 1) {
                if (style.contains("news_service")) {
                    DiscoverTitle title = new DiscoverTitle();
                    title.typeName = plate.plateName;
                    // For example "news_service2" splits into "" and "2", giving type 2; a
                    // non-numeric suffix throws NumberFormatException, which fails the map and
                    // reaches getFirstData's error handler.
                    String[] split = style.split("news_service");
                    if (split.length == 2) {
                        title.type = Integer.parseInt(split[1]);
                    }
                    title.plateId = plate.plateId;
                    title.style = style;

                    if (plate.extendStyle != null) {
                        title.jxRow = plate.extendStyle.row;
                        title.jxWH = plate.extendStyle.widthHeight;
                    }
                    items.add(title);
                } else {
                    NewsTitle title = new NewsTitle();
                    title.titleName = plate.plateName;
                    title.plateId = plate.plateId;
                    title.style = style;
                    title.backColor = plate.backColor;

                    if (plate.extendStyle != null) {
                        title.jxRow = plate.extendStyle.row;
                        title.jxWH = plate.extendStyle.widthHeight;
                    }
                    items.add(title);
                }
            } else if ("jx_banner".equals(style) && i > 0) {
                // 添加修饰数据
                items.add(new NewsDecoration());
            }
            // These styles expand into one item per entry so each entry takes its own grid cell;
            // any other style becomes one item holding the whole plate.
            if ("jx_banner".equals(style)
                    || "news_list".equals(style)
                    || "news_right_img".equals(style)
                    || "news_big_img".equals(style)
                    || "news_card".equals(style)
                    || "three_image".equals(style)) {
                for (int j = 0; j < plate.serviceLists.size(); j++) {
                    Information information = plate.serviceLists.get(j);
                    // An entry's own style wins; an empty one falls back to the plate style, which
                    // getSpanSize reads.
                    if (TextUtils.isEmpty(information.style)) {
                        information.style = style;
                    }
                    addRectInfoIfNecessary(style, plate.extendStyle, j, information);
                    items.add(information);
                }
            } else {
                items.add(plate);
            }
        }
    }

    /**
     * Gives banner and three-image entries the extend data that getSpanSize uses; entries of other
     * styles are left unchanged.
     */
    private void addRectInfoIfNecessary(String style, Plates.ExtendStyle extendStyle, int j, Information information) {
        if ("jx_banner".equals(style)) {
            int line = 1;
            float rate = 1.0f;
            if (extendStyle != null) {
                try {
                    // row is parsed first, so a bad widthHeight still keeps the parsed row; on
                    // failure the defaults are 1 row and ratio 1.0.
                    line = Integer.parseInt(extendStyle.row);
                    rate = Float.parseFloat(extendStyle.widthHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            information.informationExtend = new InformationExtend();
            // j is the index within the plate, or the continued count during load-more.
            information.informationExtend.posInGroup = j;
            information.informationExtend.row = line;
            information.informationExtend.widthHeight = rate;
        } else if ("three_image".equals(style)) {
            information.informationExtend = new InformationExtend();
            information.informationExtend.posInGroup = j;
            information.informationExtend.row = 3;
        }
    }

    /**
     * 获取首页数据
     */
    private void getFirstData() {
        // Requests page 1 of the plate with the current area code, which may still be null.
        Disposable disposable = Api.getInstance().service.getIndexList(plateId, userId, sAreaCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleSrc)
                .subscribe((items) -> {
                            // The next load-more asks for page 2.
                            mPage = 2;
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        },
                        e -> {
                            refreshLayout.finishRefresh(false);
                            e.printStackTrace();
                        });
        disposables.add(disposable);
    }

    /**
     * 显示授权码弹框
     */
    private void showDialog() {
        // Set before the visibility check, so a hidden tab gets its dialog through
        // setUserVisibleHint once visible.
        dialogCancel = true;
        // hidden
        if (!getUserVisibleHint()) {
            return;
        }

        // Created once and reused; the listener reads the dialog field.
        if (dialog == null) {
            dialog = new AuthCodeDialog(getContext()).setOnAuthCodeListener(new AuthCodeDialog.OnAuthCodeListener() {
                @Override
                public void onAuthCancel() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Inside the main container, cancelling scrolls back to the first item; in a
                    // navigation activity it ends navigation instead.
                    if (getParentFragment() instanceof TMNewsMainCallback) {
                        ((TMNewsMainCallback) getParentFragment()).scrollItem(0, true);
                        refreshLayout.finishRefresh();
                    } else if (getActivity() instanceof TMNewsNavigateCallback) {
                        ((TMNewsNavigateCallback) getActivity()).finishNavigate();
                    }
                }

                @Override
                public void onAuthEnsure(String authCode) {
                    checkAuth(true, authCode);
                }
            });
        }
        // The list is emptied before the dialog shows, so no plate content remains behind it.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * 销毁授权码弹框
     */
    private void dismissDialog() {
        // Clearing the flag stops setUserVisibleHint from refreshing again.
        dialogCancel = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 检查验证码
     */
    private void checkAuth(boolean isShowToast, String authorizeCode) {
        // Called with the stored code on pull refresh (no toast on a 500 error) and with a typed
        // code from the dialog (toast shown).
        Disposable disposable = Api.getInstance().service.checkAuthorizeCode(plateId, authorizeCode)
                .subscribeOn(Schedulers.io())
                .map(objectBaseResult -> {
                    if (objectBaseResult != null) {
                        if (objectBaseResult.code == 200) {
                            if (!TextUtils.isEmpty(authorizeCode) && !TextUtils.equals(this.authorizeCode, authorizeCode)) {
                                AuthCodeUtils.saveCode(getContext(), plateId, authorizeCode);
                            }
                            this.authorizeCode = authorizeCode;
                        }
                    }
                    return objectBaseResult;
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(objectBaseResult -> {
                    // Both 200 and 201 pass; a 201 loads data without storing the code. Any other
                    // code leaves the dialog and list as they are.
                    if (objectBaseResult != null && (objectBaseResult.code == 200 || objectBaseResult.code == 201)) {
                        dismissDialog();
                        getFirstData();
                    }
                },
                e -> {
                    e.printStackTrace();
                    // Ends the refresh indicator, since no data load follows an error.
                    refreshLayout.finishRefresh();
                    // A 500 error opens the code dialog and shows its message only for
                    // dialog-entered codes; every other error always shows a toast.
                    if (NetDataUtil.getErrorCode(e) == 500) {
                        showDialog();
                        if (!isShowToast) {
                            return;
                        }
                    }
                    ToastUtils.showToast(getContext(), NetDataUtil.getMessage(e));
                });
        disposables.add(disposable);
    }

    /**
     * Continues the remembered plate from mPage with PAGE_SIZE entries; before any first page the
     * plate id is still -1.
     */
    private void loadMore() {
        int userId = ServerConfig.getUserId(getActivity());
        // 根据morePlateId去请求接口
        Disposable disposable = Api.getInstance().service.getInformationList(morePlateId, mPage, userId, PAGE_SIZE, 1, null, sAreaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationRes -> {
                    // A null list counts as a failed load, while an empty list still advances the
                    // page.
                    if (informationRes.page.list == null) {
                        refreshLayout.finishLoadMore(false);
                        return;
                    }
                    // This is the Items instance installed by getFirstData, so appending to it
                    // extends the shown list.
                    Items items = (Items) adapter.getItems();
                    if (!informationRes.page.list.isEmpty()) {
                        // 需要特殊数据展示的样式
                        if ("jx_banner".equals(morePlateType)
                                || "news_list".equals(morePlateType)
                                || "news_right_img".equals(morePlateType)
                                || "news_big_img".equals(morePlateType)
                                || "news_card".equals(morePlateType)
                                || "three_image".equals(morePlateType)) {
                            for (int i = 0; i < informationRes.page.list.size(); i++) {
                                Information information = informationRes.page.list.get(i);
                                if (TextUtils.isEmpty(information.style)) {
                                    information.style = morePlateType;
                                }
                                // Banner positions continue: with 4 banners already shown, the
                                // next entries get posInGroup 4, 5 and so on.
                                addRectInfoIfNecessary(morePlateType, moreExtendStyle, moreRectCount + i, information);
                                items.add(information);
                            }
                            if ("jx_banner".equals(morePlateType)) {
                                moreRectCount += informationRes.page.list.size();
                            }
                        } else {
                            // Other styles are wrapped in a new plate that carries only the
                            // entries.
                            Plates.Plate newPlate = new Plates.Plate();
                            newPlate.serviceLists = informationRes.page.list;
                            items.add(newPlate);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // For example, after loading page 2 mPage becomes 3; if totalPage is 2, the
                    // footer shows no more data.
                    mPage++;
                    if (mPage > informationRes.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Finishes loading after a 300 ms delay, leaving load-more enabled.
                        refreshLayout.finishLoadMore(300);
                    }
                }, e -> {
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes video playback when the fragment resumes; onPause pauses it.
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onPause() {
        GSYVideoManager.onPause();
        super.onPause();
    }
}
