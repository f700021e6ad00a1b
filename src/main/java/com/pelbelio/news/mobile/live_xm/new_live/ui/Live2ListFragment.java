/*
 * Shows a paged list of live-broadcast entries for one plate. A refresh fetches the plate index,
 * and handleSrc flattens it into optional title rows, each followed by its detail rows; load-more
 * then appends further pages using the last section's template id. The root view is kept when the
 * view is recreated, so the one-time setup in onViewCreated runs only on a fresh build: it wires
 * the views, resolves the plate id and requests the app config. loadLazyData checks live
 * permission and starts the refresh. The countdown timer starts only after the config request
 * ends, whether it succeeds or fails.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.LiveGraphicActivity;
import com.pelbelio.news.mobile.live_xm.LiveHistoryListActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Infos;
import com.pelbelio.news.mobile.live_xm.pojo.ServiceConfigResp;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.mob.tools.utils.ResHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class Live2ListFragment extends LazyFragment {

    /**
     * Argument key for the plate id; when it is missing or 0, the id is read from the
     * "json_parameter" argument instead.
     */
    private static final String PLATE_ID = "plate_id";

    /**
     * Collects the subscriptions of all four request methods; cleared in onDestroyView.
     */
    private Disposables mDisposables = new Disposables();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    /**
     * Inflated once and returned again on later onCreateView calls, so list contents and listeners
     * outlive a view recreation.
     */
    private View rootView;
    /**
     * True only when the latest onCreateView inflated a new root; it gates the one-time setup in
     * onViewCreated and forces a load in loadLazyData.
     */
    private boolean needBuild;
    private int mPlateId;
    private Button mLiveBtn;
    private PopupWindow popupWindow;
    /**
     * Computed once, when the popup is first built, and reused for every later show.
     */
    private int[] windowPos;//弹出窗口的坐标数组
    /**
     * Template id of the last section of the latest refresh, sent as the plate id by loadMore;
     * stays -1 until a refresh returns sections.
     */
    private long morePlateId = -1;
    /**
     * Next page for load-more; it starts at 2 because the refresh supplies page one, and each
     * successful refresh resets it to 2.
     */
    private int mPage = 2;
    /**
     * Static, so every instance shares it; each refresh overwrites it from the last section's
     * limit, and a limit below 1 falls back to 10.
     */
    private static int PAGE_SIZE = 10;
    private CountDownTimer timer;
    /**
     * Start times of pending entries must match this pattern; when parsing fails, onTick keeps a
     * diff of 0.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Carries the base URL under "domain"; it is sent with the permission request and attached to
     * the saved config.
     */
    private Map<String, Object> header = new HashMap<>();
    private String mMoreStyle;

    public Live2ListFragment() {
        // Required empty public constructor
    }

    /**
     * On a fresh root this always loads. On a reused root it loads only when the adapter exists
     * but is empty, so a kept list is not fetched again. autoRefresh fires the refresh listener,
     * which runs getFirstData.
     */
    @Override
    protected void loadLazyData() {
        if (!needBuild) {
            if (mAdapter == null || mAdapter.getItemCount() > 0) {
                return;
            }
        }
        getLivePermission();
        mRefreshLayout.autoRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null only on the first call; later calls reuse the inflated root and skip rebuilding.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.fragment_list_live2_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (needBuild) {
            VideoUtils.initModule(getContext());
            mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
            mLiveBtn = (Button) view.findViewById(R.id.live_btn);
            // Must be set before any permission request or config save reads this map.
            header.put("domain", TMServerConfig.BASE_URL);
            mLiveBtn.setOnClickListener(v -> showPopupWindow());
            initRefreshAndLoad(getContext());
            initRecyclerView();
            Bundle arguments = getArguments();
            if (arguments != null) {
                mPlateId = arguments.getInt(PLATE_ID, 0);
                // A plate id of 0 means no usable argument. The "plantId" of the JSON config is
                // tried next, and a JSON or number parse failure is caught, leaving the id at 0.
                if (mPlateId == 0) {
                    String json_parameter = arguments.getString("json_parameter");
                    try {
                        ServiceConfigResp configResp = new Gson().fromJson(json_parameter, ServiceConfigResp.class);
                        if (configResp != null) {
                            mPlateId = Integer.parseInt(configResp.plantId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // getConfig starts the countdown timer once its request ends, on success and on
            // failure alike.
            getConfig();
        } else {
            // A reused root had its timer cancelled in onDestroyView, so it is started again here.
            loadDownTime();
        }
    }

    /**
     * Glide image requests pause while the list scrolls and resume when it settles, which keeps
     * scrolling smooth.
     */
    private void initRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MultiTypeAdapter();
        // Both item kinds that handleSrc emits, details and titles, are registered before any
        // items are set.
        VideoUtils.registerLive(mAdapter);
        VideoUtils.registerTitle(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Content stays interactive during refresh and loading. A refresh runs getFirstData, and
     * reaching the end runs loadMore automatically.
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getFirstData());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    private void getFirstData() {
        // The map step runs on the io scheduler, so only the finished Items list is delivered on
        // the main thread.
        Disposable disposable = Api2.getService().getPlateIndex(TMServerConfig.BASE_URL, mPlateId)
                .subscribeOn(Schedulers.io())
                .map(this::handleSrc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Reset so the next load-more after a refresh asks for page two again.
                    mPage = 2;
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                }, throwable -> {
                    throwable.printStackTrace();
                    // Reports a failed refresh and leaves the current items in place.
                    mRefreshLayout.finishRefresh(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Flattens the sections in order. Example: section A with showTop 1 and 2 details, then
     * section B with showTop 0 and 3 details, gives [titleA, a1, a2, b1, b2, b3]. The last section
     * supplies morePlateId and PAGE_SIZE, and mMoreStyle ends as the last section's style. Null or
     * empty input gives empty Items and marks load-more as finished.
     */
    private Items handleSrc(List<Live2Infos> infos) {
        Items items = new Items();
        if (infos != null && !infos.isEmpty()) {
            Live2Infos infos2 = infos.get(infos.size() > 1 ? infos.size() - 1 : 0);
            morePlateId = infos2.template.id;
            try {
                // A limit of "0" becomes 10; a non-numeric limit throws, is caught, and leaves
                // PAGE_SIZE at its previous value.
                PAGE_SIZE = Integer.parseInt(infos2.template.templateConf.limit);
                if (PAGE_SIZE < 1) {
                    Log.e("info", "配置的加载更多页数小于1");
                    PAGE_SIZE = 10;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("info", "配置的加载更多页数错误");
            }
            for (Live2Infos live2Infos : infos) {
                mMoreStyle = live2Infos.template.templateConf.style;
                if (live2Infos.template.showTop == 1) {
                    VideoTitle title = new VideoTitle(live2Infos.template.name, live2Infos.template.id, live2Infos.template.topImg);
                    title.setBg(2);
                    title.setType("live2");
                    title.setBackColor(live2Infos.template.backColor);
                    items.add(title);
                }
                items.addAll(live2Infos.details);
            }
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        return items;
    }

    /**
     * Appends page mPage of morePlateId into the adapter's existing Items list. The cast holds
     * because the items were set from handleSrc's Items. Example with total 3: page 2 arrives,
     * mPage becomes 3, 3 > 3 is false, so more can load; page 3 arrives, mPage becomes 4, and no
     * more data is shown.
     */
    private void loadMore() {
        Disposable disposable = Api2.getService().getPlateLiveMore(TMServerConfig.BASE_URL,
                morePlateId, mPage, PAGE_SIZE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    if (rep != null && rep.getData() != null &&
                            !rep.getData().isEmpty()) {
                        Items items = (Items) mAdapter.getItems();
                        items.addAll(rep.getData());
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                        if (mPage > rep.getTotal()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // mPage is not advanced on error, so the next load-more asks for the same
                    // page.
                    mRefreshLayout.finishLoadMore();
                });
        mDisposables.add(disposable);
    }

    /**
     * Counts down 24 hours, 1000 × 86,400 = 86,400,000 ms, ticking each second. Each call creates
     * a new timer and stores it in the field.
     */
    private void loadDownTime() {
        int countDownInterval = 1000;
        int millisInFuture = countDownInterval * 24 * 60 * 60;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    return;
                }
                Items items = (Items) mAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    if (object instanceof Live2Details) {
                        Live2Details details = (Live2Details) object;
                        // Status 1 marks a pending entry. While its start time is more than a
                        // second away, the row is redrawn with a payload; once within a second, it
                        // becomes status 2 and the whole list is refreshed. Example: a start time
                        // 5 s away gives a diff near 5000, so the row is redrawn.
                        if (details.getStatus() == 1) {
                            long diff = 0;//待开始
                            try {
                                diff = dateFormat.parse(details.getStart_time()).getTime() - System.currentTimeMillis();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (diff > 1000) {
                                mAdapter.notifyItemChanged(i, object);
                            } else {
                                details.setStatus(2);
                                items.set(i, details);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                timer.cancel();
            }
        };
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Requests and the timer stop here, but the root view is kept, so onViewCreated restarts
        // the timer on the next view.
        mDisposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * On success, the header map is attached to the config before it is saved, and a non-empty
     * saasDomain replaces TmOkClient.SAAS_V2. Every outcome then starts the countdown.
     */
    private void getConfig() {
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    if (rep.data != null && rep.data.config != null) {
                        rep.data.config.header = header;
                        AppConfiger.getInstance().saveConfig(getContext(), rep.data.config);

                        if (!TextUtils.isEmpty(rep.data.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = rep.data.config.saasDomain;
                        }
                        loadDownTime();
                    } else {
                        loadDownTime();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    loadDownTime();
                });
        mDisposables.add(disposable);
    }

    private void getLivePermission() {
        Map<String, Object> map = new HashMap<>();
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        int member_id = -1;
        if (tmUser != null) {
            member_id = tmUser.getMember_id();
        }
        // Without a logged-in user or a member id of at least 1, no request is made, and the
        // button keeps the visibility set by the layout.
        if (member_id < 1) {
            return;
        }
        map.put("user_id", member_id);
        Disposable disposable = Api2.getService().getPermissionV2(header, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    // INVISIBLE hides the button but keeps its space in the layout.
                    mLiveBtn.setVisibility(rep.isRet() ? View.VISIBLE
                            : View.INVISIBLE);
                }, throwable -> {
                    throwable.printStackTrace();
                });
        mDisposables.add(disposable);
    }

    //显示模式选择。
    private void showPopupWindow() {
        // Built once and reused. Each option dismisses the popup after starting its activity, and
        // outside touches also close it.
        if (popupWindow == null) {
            View modelView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
            LinearLayout video = modelView.findViewById(R.id.linear_video);
            LinearLayout imageText = modelView.findViewById(R.id.linear_img_txt);

            //视频直播点击效果
            video.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), LiveHistoryListActivity.class));
                popupWindow.dismiss();
            });

            //图文直播点击效果
            imageText.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), LiveGraphicActivity.class));
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(modelView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getActivity().getDrawable(R.drawable
                    .live_xm_select_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // mLiveBtn's getX and getY are relative to its parent, and they are read only at first
            // build; later shows reuse that position.
            windowPos = calculatePopWindowPos(modelView, modelView, (int) mLiveBtn.getX
                    (), (int) mLiveBtn.getY());
            int[] location = new int[2];
            mLiveBtn.getLocationOnScreen(location);
        }
        // With NO_GRAVITY the popup is placed directly at the computed x and y within the window.
        popupWindow.showAtLocation(mLiveBtn, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * 计算弹出窗口的位置，超出屏幕底部时向上显示，否则向下显示
     *
     * @param contentView           窗口的内容区域
     * @param measureView           measureView 测量的View，也就是float的内容区域
     * @param offsetX               X轴的偏移
     * @param offsetY               y轴的偏移
     */
    public int[] calculatePopWindowPos(final View contentView, final View measureView,
                                       final int offsetX, final int offsetY) {
        final int windowPos[] = new int[2];
        // Holds the screen height, which the flip test compares against.
        final int winWidth = ResHelper.getScreenHeight(contentView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(contentView.getContext());
        boolean isNeedShowUp;//是否需要向上翻转
        boolean isNeedShowLeft;//是否位于屏幕左半边
        // UNSPECIFIED specs let the content measure to its natural size before the popup has been
        // shown.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measureView.measure(widthMeasureSpec, heightMeasureSpec);
        int contentHeight = measureView.getMeasuredHeight();//内容的高度
        int contentWidth = measureView.getMeasuredWidth();//内容的宽度
        // Example: screen height 1920, content 300 and offsetY 1700 give 2000 > 1920, so y = 1400;
        // with offsetY 500, y = 548.
        isNeedShowUp = (contentHeight + offsetY > winWidth);//判断是向上还是向下翻转
        // Example: width 1080 halves to 540; offsetX 800 is on the right half, so x = 800 -
        // contentWidth + 72.
        isNeedShowLeft = offsetX < (screenWidth >> 1);//判断是否位于屏幕左半边
        if (isNeedShowUp) {//向上
            windowPos[1] = offsetY - contentHeight;
        } else {//向下
            windowPos[1] = offsetY + 48;
        }
        if (isNeedShowLeft) {
            windowPos[0] = offsetX;
        } else {
            windowPos[0] = offsetX - contentWidth + 72;
        }

        return windowPos;
    }

}
