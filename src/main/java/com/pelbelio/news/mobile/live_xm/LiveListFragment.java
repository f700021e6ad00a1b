/*
 * Shows a pull-to-refresh, paged list of live broadcasts and keeps the countdowns of upcoming ones
 * ticking. On the first view creation it loads the app config, then loadData starts a refresh that
 * runs getList and a one-second timer that rewrites countdown and liveStatus on items in mList,
 * the same list the adapter renders. getList picks the V1 or V2 endpoint from the loaded config
 * and tracks the next page in page. A login listener and getLivePermission decide whether the live
 * button is visible, and that button opens a cached popup that leads to two other screens. The
 * root view is kept after the view is destroyed, so onDestroyView releases registrations, pending
 * requests and the timer, and onViewCreated registers and starts them again.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelbelio.news.mobile.base.rep.BaseRep;
import com.pelbelio.news.mobile.base.rep.PermissonRep;
import com.pelbelio.news.mobile.live_xm.adapter.LiveListNewAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.event.EventLiveListRefresh;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.mob.tools.utils.ResHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveListFragment extends LazyFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView rvList;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    LiveListNewAdapter adapter;
    private Disposables disposables = new Disposables();
    /**
     * Backing list handed to the adapter by reference; getList replaces or appends its contents
     * and the timer edits items in place, so each change is followed by an adapter notify call.
     */
    List<LiveDetailsRes> mList;
    private CountDownTimer timer;
    private boolean isHaveWaitLive = false;
    private View rootView;
    private boolean needBuild;
    /**
     * Holds only the domain entry added in onViewCreated; it is attached to the saved config and
     * sent with the V2 requests.
     */
    private Map<String, Object> header = new HashMap<>();
    /**
     * Set only when getConfig succeeds with a config; while it is null, getList uses the V1
     * endpoint.
     */
    private AppConfig.Config config;
    /**
     * Read from the plate_id argument, stays 0 without arguments, and is passed only to the V2
     * list call.
     */
    private int mPlateId;
    /**
     * Keeps the live button in step with login state: logging in re-checks permission, logging out
     * hides the button.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {

        @Override
        public void onLogin() {
            getLivePermission();
        }

        @Override
        public void onLogout() {
            mLiveBtn.setVisibility(View.INVISIBLE);
        }

    };
    private PopupWindow popupWindow;
    private Button mLiveBtn;
    /**
     * Popup coordinates computed once, when the popup is first built, and reused on later shows.
     */
    private int[] windowPos;
    @Override
    protected void loadLazyData() {
        // Parsed as needBuild || (adapter != null && adapter.getItemCount() <= 0): a freshly built
        // view or an empty list triggers a permission check and a refresh, while a reused view
        // that already has items keeps them.
        if (needBuild || adapter != null && adapter.getItemCount() <= 0 ) {
            getLivePermission();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Next page to request; starts at 1 and advances only after a page that returned items.
     */
    private int page = 1;
    /**
     * Page to go back to if a pull-to-refresh fails, so load more continues from where the list
     * was.
     */
    private int pageBeforeRefresh = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // needBuild is true only when no root view was kept from an earlier creation; afterwards
        // the same inflated view, with its adapter and list, is returned.
        needBuild = rootView == null;
        if (needBuild)
            rootView = inflater.inflate(R.layout.fragement_list_live_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused root view already has its adapter and listeners, so only the registrations and
        // the timer stopped in onDestroyView are restored.
        if (!needBuild) {
            TMLoginManager.registerLoginChangeListener(onLoginListener);
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            if (timer != null)
                timer.start();
            return;
        }
        VideoUtils.initModule(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPlateId = bundle.getInt("plate_id");
        }
        // 刷新权限情况
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        rvList = view.findViewById(R.id.cd_recycle_view);
        refreshLayout = view.findViewById(R.id.cd_swipe_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mLiveBtn = view.findViewById(R.id.live_btn);
        mLiveBtn.setOnClickListener(v -> showPopupWindow());
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList = new ArrayList<>();
        adapter = new LiveListNewAdapter(getActivity(), mList);
        rvList.setAdapter(adapter);
        // Must be set before any request that passes header, including the config that getConfig
        // saves.
        header.put("domain", TMServerConfig.BASE_URL);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getList(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1; the old page is kept for the failure path
                // in getList.
                pageBeforeRefresh = page;
                page = 1;
                getList(false);
            }
        });
        // The config decides which list endpoint is used, so the first refresh waits for it
        // through loadData.
        getConfig();
    }

    private void getConfig() {
        Disposable disposable = Api.getInstance().service.getAppConfig(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Whether the config arrives, is absent or the request fails, loadData still
                    // runs, so the list always loads; without a config it uses V1.
                    if (result.data != null && result.data.config != null) {
                        result.data.config.header = header;
                        AppConfiger.getInstance().saveConfig(getContext(), result.data.config);
                        // 设置saas V2 API的BaseUrl
                        if (!TextUtils.isEmpty(result.data.config.saasDomain)) {
                            // Overrides the shared V2 base URL only when the config supplies a
                            // non-empty domain.
                            TmOkClient.SAAS_V2 = result.data.config.saasDomain;
                        }
                        config = result.data.config;
                        loadData();
                    } else {
                        loadData();
                    }
                }, e -> {
                    e.printStackTrace();
                    loadData();
                });
        disposables.add(disposable);
    }

    private void loadData() {
        refreshLayout.autoRefresh();
        // Ticks every 1000 ms for up to 86400000 ms, which is 24 hours; each tick recomputes
        // countdowns for items still waiting to start.
        timer = new CountDownTimer(86400000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).liveStatus == 0) {
                            isHaveWaitLive = true;
                            Date date = null;
                            try {
                                date = dateFormat.parse(mList.get(i).startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date == null) {
                                continue;
                            }
                            // Example: a start time 5000 ms away gives countdown 4000; once 1000
                            // ms or less remains, countdown becomes 0 and liveStatus 1, so later
                            // ticks skip that item.
                            long delta = date.getTime() - System.currentTimeMillis();
                            if (delta > 1000) {
                                mList.get(i).countdown = delta - 1000;
                            } else {
                                mList.get(i).countdown = 0;
                                mList.get(i).liveStatus = 1;
                            }
                            // Passes the item as payload so the adapter can update just that row.
                            adapter.notifyItemChanged(i, mList.get(i));
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                isHaveWaitLive = false;
                timer.cancel();
            }
        };
        timer.start();
    }

    private void getList(boolean loadmore) {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // A missing user or a member id of 0 sends null instead of an id.
        Integer member_id = user != null && user.getMember_id() != 0 ? user.getMember_id() : null;
        Observable<BaseRep<List<LiveDetailsRes>>> observable = Api.getInstance().service.getLiveList(ServerConfig.getChannelId(getContext()), page, member_id);
        // V2 is chosen only when the loaded config's liveVersion is exactly V2; that call also
        // sends header and the plate id.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            observable = Api2.getService().getLiveListV2(header, ServerConfig.getChannelId(getContext()), page, member_id, mPlateId);
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseRep<List<LiveDetailsRes>>>() {
                    @Override
                    public void accept(BaseRep<List<LiveDetailsRes>> listBaseRep) throws Exception {
                        // Refresh results replace the list; load-more results are appended to it.
                        if (!loadmore) {
                            mList.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Example: refreshing page 1 that returns 10 items moves page to 2 for the
                        // next load more; an empty page leaves page unchanged, so the same page is
                        // requested again.
                        if (listBaseRep.getData() != null && listBaseRep.getData().size() > 0)
                            page++;
                        if (listBaseRep.getData() != null) mList.addAll(listBaseRep.getData());
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!loadmore) {
                            // Example: with page at 4, a refresh sets it to 1; if that request
                            // fails page goes back to 4 and the existing items stay.
                            page = pageBeforeRefresh;
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnListRefresh(EventLiveListRefresh eventLiveListRefresh) {
        refreshLayout.autoRefresh();
    }


    @Override
    public void onDestroyView() {
        // Undoes what onViewCreated registers and disposes pending requests so no callback touches
        // views after they are gone; the root view itself is kept for reuse.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        disposables.clear();
        // Cancelled here and started again in onViewCreated when the view is reused; start begins
        // a fresh 24-hour run.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    private void getLivePermission() {
        HashMap m = new HashMap<>();
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // No user maps to -1, so a missing user or any id below 1 skips the check and leaves the
        // button as it is.
        int member_id = user == null ? -1 : user.getMember_id();
        if (member_id < 1) {
            return;
        }
        m.put("user_id", member_id);
        Observable<PermissonRep> observable = Api.getInstance().service.getPermission(m);

        // Reads the config persisted by getConfig rather than the field, so a config saved earlier
        // can choose the V2 call before getConfig finishes.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(getActivity());
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            observable = Api2.getService().getPermissionV2(header, m);
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    // The button is shown only when the response's ret flag is true.
                    mLiveBtn.setVisibility(rep.isRet() ? View.VISIBLE : View.INVISIBLE);
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void showPopupWindow() {
        // The popup and its position are built on the first click only; later clicks reuse them.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
            LinearLayout videoLayout = popupView.findViewById(R.id.linear_video);
            LinearLayout graphicLayout = popupView.findViewById(R.id.linear_img_txt);
            videoLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), LiveHistoryListActivity.class);
                startActivity(intent);
                // Each option starts its screen and then dismisses the popup.
                popupWindow.dismiss();
            });
            graphicLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(),LiveGraphicActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable drawable = getActivity().getDrawable(R.drawable.live_xm_select_bg);
            popupWindow.setBackgroundDrawable(drawable);
            // Together with the background drawable, these let a touch outside close the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The anchor point is the button's position within its parent, taken from getX and
            // getY.
            windowPos = calculatePopWindowPos(popupView,popupView, (int) mLiveBtn.getX(), (int) mLiveBtn.getY());
            int[] location = new int[2];
            mLiveBtn.getLocationOnScreen(location);
        }
        popupWindow.showAtLocation(mLiveBtn, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * Chooses popup coordinates from an anchor point and the content's measured size, flipping
     * above the point or to its left when the content would run past the screen's bottom or sit in
     * its right half.
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, int x, int y) {
        final int windowPos[] = new int[2];
        // 获取屏幕的高宽
        final int screenHeight = ResHelper.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        // Measured unbounded so its size is known before it has ever been shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示---是否超出高度
        boolean isNeedShowUp = (y + windowHeight > screenHeight);
        // 判断需要向左弹出还是向右弹出显示---是否超出宽度
        boolean isHalfWH = x < screenWidth / 2;

        // Example: with screen height 1920, y 1800 and content height 200, 2000 exceeds 1920, so
        // the popup goes above at 1600; otherwise it goes 48 pixels below y.
        if (isNeedShowUp) {
            windowPos[1] = y - windowHeight ;
        } else {
            windowPos[1] = y + 48;
        }
        // Example: with screen width 1080, x 900 and content width 300, x is in the right half, so
        // the left edge is 900 - 300 + 72 = 672; in the left half the popup starts at x.
        if (isHalfWH) {
            windowPos[0] = x;
        } else {
            windowPos[0] =  x - windowWidth + 72;
        }
        return windowPos;
    }

}
