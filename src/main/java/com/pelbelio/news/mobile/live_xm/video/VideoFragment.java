/*
 * Builds a video tab screen whose tabs come from server categories. When the view is created it
 * first loads the app config and stores it. From that config it picks the live version and checks
 * whether the user may create live content. It then loads the categories, asking for storage
 * permission first on Android 6 and above, merges them with the cached channel choices and builds
 * one child fragment per category in a ViewPager with a MagicIndicator tab strip. The isLiveV2
 * flag, set in the config callback before the category request starts, decides which live list
 * fragment is used. Every subscription goes into disposables, which onDestroyView clears.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.PermissonRep;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.AgentWebFragment;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.LiveGraphicActivity;
import com.pelbelio.news.mobile.live_xm.LiveHistoryListActivity;
import com.pelbelio.news.mobile.live_xm.LiveListFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.MainViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.ViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.audio.AudioPlayManger;
import com.pelbelio.news.mobile.live_xm.chanel.ChanelManageActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.common.CountUtils;
import com.pelbelio.news.mobile.live_xm.helper.FragmentBackHelper;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2ListFragment;
import com.pelbelio.news.mobile.live_xm.pojo.ApiRes;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment;
import com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment;
import com.pelbelio.news.mobile.live_xm.video.ui.WaterFallRectangleFragment;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMThemeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public class VideoFragment extends TMFragment {
    /**
     * Request code for ChanelManageActivity; onActivityResult rebuilds the tabs only for this code
     * with RESULT_OK.
     */
    public final static int CHANEL_ADD = 0x1111;
    /**
     * These component_id values are matched in addFragment to pick special fragments; any other
     * value falls back to the template-based choice.
     */
    private static final String TYPE_LIVE = "videoa01";
    private static final String TYPE_RADIO = "radio";
    private static final String TYPE_TV = "tv";
    private static final String TYPE_ORIGINAL_TV = "originalTv";
    private static final String TYPE_ORIGINAL_RADIO = "originalRadio";

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Rebuilt by addFragment with exactly one fragment per category, so index i here pairs with
     * index i of the category list given to the adapter and the tab strip.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PopupWindow popupWindow;
    private ImageView ivAdd;
    private ImageView createLiveView;

    /**
     * Holds only the domain entry; it is attached to the saved config and sent with the V2 live
     * permission request.
     */
    private Map<String, Object> header = new HashMap<>();
    private Context context;
    /**
     * Parsed in onActivityCreated; themeColor colours the selected tab title and the indicator
     * line, while nightThemeColor is only stored.
     */
    private int themeColor, nightThemeColor;

    private MainViewPagerAdapter adapter;
    private Typeface mTypeface; // 字体
    /**
     * Set once the parent pager listener is attached, so repeated onResume calls do not add it
     * again.
     */
    private boolean mHasAdd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_layout, container, false);
        VideoUtils.initModule(getContext());
        viewPager = view.findViewById(R.id.news_view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        ivAdd = view.findViewById(R.id.iv_add);
        createLiveView = view.findViewById(R.id.create_btn);
        CommonUtils.setImageColor(createLiveView);
        createLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChanelManageActivity.class);
                intent.putExtra("type", "video");
                startActivityForResult(intent, CHANEL_ADD);
            }
        });

        // Filled before the config request so that the config saved in the callback and later
        // permission calls carry the domain.
        header.put("domain", TMServerConfig.BASE_URL);
        // The config request starts the chain: both its success and its failure callback go on to
        // load categories, so tabs still appear when the config cannot be fetched.
        Disposable disposable = Api.getInstance().service
                .getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // When data or config is missing, the live version and permission steps are
                    // skipped and isLiveV2 stays false.
                    if (res.data != null && res.data.config != null) {
                        res.data.config.header = header;
                        AppConfiger.getInstance().saveConfig(getContext(), res.data.config);
                        if (!TextUtils.isEmpty(res.data.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = res.data.config.saasDomain;
                        }

                        // Set synchronously before getCategory is called further down this
                        // callback, so by the time addFragment runs it already knows which live
                        // fragment to build.
                        if("V2".equals(res.data.config.liveVersion)){
                            isLiveV2 = true;
                        }
                        // Returns without a request when no user with an id of 1 or more is
                        // stored.
                        getLivePermission();
                    }

                    // Below API 23 storage permissions are granted at install, so categories load
                    // directly; otherwise the runtime request runs first and then loads them.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        getCategory();
                    } else {
                        readExternalStorage();
                    }
                }, e -> {
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        getCategory();
                    } else {
                        readExternalStorage();
                    }
                });
        // Tracked so onDestroyView cancels the request if the view goes away before it answers.
        disposables.add(disposable);

        CountUtils.upload(getContext());
        return view;
    }

    /**
     * 发布弹窗
     */
    private void showPopupWindow() {

        // Built lazily on first tap and reused afterwards; the click handlers dismiss the same
        // instance held in the field.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_video_popup, null);
            LinearLayout linearVideo = contentView.findViewById(R.id.linear_video);
            LinearLayout linearImgTxt = contentView.findViewById(R.id.linear_img_txt);
            linearVideo.setOnClickListener((View view) -> {
                startActivity(new Intent(getActivity(), LiveHistoryListActivity.class));
                popupWindow.dismiss();
            });
            linearImgTxt.setOnClickListener((View view) -> {
                startActivity(new Intent(getActivity(), LiveGraphicActivity.class));
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getActivity().getDrawable(R.drawable.live_xm_select_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Anchored under the create button, shifted 20 px left and 20 px down, aligned to the
        // right edge.
        popupWindow.showAsDropDown(createLiveView, -20, 20, Gravity.RIGHT);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CommonUtils.initTitleBar(getActivity(), view.findViewById(R.id.title_container));
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // Without arguments the title keeps whatever text the layout gives it.
        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
        }
        CommonUtils.setTitleColor(tvTitle);
    }

    /**
     * activity回调
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A missing or unreadable font asset only logs and leaves mTypeface null, so tab titles
        // fall back to the default typeface.
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            try {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 登录回调监听
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        //设置默认主题
        context = getContext();
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        nightThemeColor = Color.parseColor(TMSharedPUtil.getTMNightThemeColor(context));
        TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(context) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
        onThemeChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retried on every resume until the hook succeeds, because the flag is only set when the
        // parent really is a ViewPager.
        if (!mHasAdd) hookParentViewPager();
    }

    /**
     * 监听父级ViewPager切换，停止播放
     */
    private void hookParentViewPager() {
        // Works only when the root view is a direct child of a ViewPager; otherwise nothing is
        // attached on this pass.
        if (getView() != null && getView().getParent() instanceof ViewPager) {
            ((ViewPager) getView().getParent()).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Leaving this page in the parent pager stops all video and audio and posts
                    // the "stop_tv_original" string on the default EventBus for its subscribers.
                    GSYVideoManager.releaseAllVideos();
                    AudioPlayManger.releaseAll();
                    EventBus.getDefault().post("stop_tv_original");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mHasAdd = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the channel-management result is handled; other request codes are ignored.
        switch (requestCode) {
            case CHANEL_ADD:
                if (resultCode == Activity.RESULT_OK) {

                    //刷新一次栏目
                    Disposable disposable = Observable
                            .create((ObservableEmitter<List<VideoCategory>> e) -> e.onNext(getCategoryFormCache(null)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::addFragment);
                    disposables.add(disposable);

                }
                break;
        }

    }

    /**
     * 读数据权限
     */
    public void readExternalStorage() {
        // RxPermissions emits one combined result for both permissions; getCategory runs whatever
        // that result is, and the toast appears only when the request itself errors.
        Disposable disposable = new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> getCategory(), throwable -> ToastUtil.showToast("需要获取相关权限"));
        disposables.add(disposable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission in the request is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCategory();
        }
    }

    /**
     * Fetches categories, saves the full list as "video" channels and derives the displayed list
     * inside map on the io thread, then builds tabs on the main thread; a failure shows a network
     * toast and leaves the tabs as they were.
     */
    private void getCategory() {
        //获取server栏目
        Disposable disposable = Api.getInstance().service
                .getCategory(1, 1, null)
                .map(new Function<ApiRes<List<VideoCategory>>, List<VideoCategory>>() {
                    @Override
                    public List<VideoCategory> apply(ApiRes<List<VideoCategory>> listApiRes) throws Exception {
                        // Runs before the merge below in the same step, so the saved server list
                        // and the merged display list come from one response.
                        ChannelUtils.saveAllChannel(getActivity(), listApiRes.data, "video");

                        //返回给前台首页的栏目列表
                        return getCategoryFormCache(listApiRes.data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoCategory>>() {
                    @Override
                    public void accept(List<VideoCategory> requestCategorys) throws Exception {
                        addFragment(requestCategorys);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.showToast("获取分类失败，请检查网络");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 从缓存中以比较的方式获取栏目显示
     *
     * @param requestCategorys
     */
    private List<VideoCategory> getCategoryFormCache(List<VideoCategory> requestCategorys) {
        // Returns the myChannel list of the wrapper ChannelUtils builds for the "video" type; a
        // null argument is the cache-only refresh path.
        return ChannelUtils.getChannelWarp(getActivity(), "video", requestCategorys).myChannel;
    }


    /**
     * Must run on the main thread because it replaces the pager adapter and the indicator; it
     * discards the old fragments and builds new ones in category order.
     */
    private void addFragment(@NonNull List<VideoCategory> requestCategorys) {
        ivAdd.setVisibility(View.VISIBLE);
        fragments.clear();

        LazyFragment fragment;
        for (VideoCategory category : requestCategorys) {
            // A category counts as a component only with is_component 1 and a non-empty id; an
            // unknown id drops through to the template choice below.
            if (category.getIs_component() == 1 && !TextUtils.isEmpty(category.getComponent_id())) {
                String component_id = category.getComponent_id();
                // With V2 the live page is Live2ListFragment given other_plate_id; otherwise
                // LiveListFragment is created without arguments.
                if (TYPE_LIVE.equals(component_id)) {
                    if(isLiveV2){
                        Bundle bundle = new Bundle();
                        bundle.putInt("plate_id", category.getOther_plate_id());
                        Fragment fv2 = new Live2ListFragment();
                        fv2.setArguments(bundle);
                        fragments.add(fv2);
                        continue;
                    }else{
                        fragment = new LiveListFragment();
                        fragments.add(fragment);
                        continue;
                    }
                } else if (TYPE_RADIO.equals(component_id)) {
                    // Radio and TV pages are both web pages whose load_url is BASE_URL followed by
                    // a fixed path, titled with the plate name.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", category.getPlate_name());
                    bundle.putString("load_url", TMServerConfig.BASE_URL + "/application/tvradio/h5/gbList.html");
                    fragment = AgentWebFragment.newInstance(bundle);
                    fragments.add(fragment);
                    continue;
                } else if (TYPE_TV.equals(component_id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", category.getPlate_name());
                    bundle.putString("load_url", TMServerConfig.BASE_URL + "/application/tvradio/h5/tvList.html");
                    fragment = AgentWebFragment.newInstance(bundle);
                    fragments.add(fragment);
                    continue;
                } else if (TYPE_ORIGINAL_TV.equals(component_id)) {
                    //original tvshow
                    Fragment instantiate = Fragment.instantiate(getContext(), "com.ixnevex.tvlive2.ui.TvShowDetailsFragment");
                    fragments.add(instantiate);
                    continue;
                } else if (TYPE_ORIGINAL_RADIO.equals(component_id)) {
                    // original radioshow
                    Fragment instantiate = Fragment.instantiate(getContext(), "com.ixnevex.tvlive2.ui.RadioDetailsNewFragment");
                    fragments.add(instantiate);
                    continue;
                }
            }

            // Template 8 gives WaterFallFragment and 15 gives WaterFallRectangleFragment; any
            // other value, for example 3, gives VideoListFragment, and all three receive plate_id.
            if (category.getTemplate_id() == 8) {
                fragment = new WaterFallFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("plate_id", category.getPlate_id());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (category.getTemplate_id() == 15) {
                fragment = new WaterFallRectangleFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("plate_id", category.getPlate_id());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else {
                fragment = new VideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("plate_id", category.getPlate_id());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }

        }

        // Fragments and categories are passed in matching order, which the loop above keeps by
        // adding exactly one fragment per category.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getContext(), fragments, requestCategorys);
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps every page alive once it has been created; for example 6 categories give a limit
        // of 6, and an empty list gives 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);


        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // Tab titles come from the same category list as the pages, so tapping title i selects
        // page i.
        commonNavigator.setAdapter(new PagerNavigator(requestCategorys));
        magicIndicator.setNavigator(commonNavigator);

        // Forwards pager scroll events to the indicator so the tab strip tracks swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change inside this pager stops playback, but unlike the parent hook it
                // posts no EventBus message.
                GSYVideoManager.releaseAllVideos();
                AudioPlayManger.releaseAll();
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }


    /**
     * Supplies the tab strip: a null list gives zero tabs, each title shows the plate name and
     * tapping it jumps to its page.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<VideoCategory> categoryList;

        PagerNavigator(List<VideoCategory> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            // Unselected titles are grey at 90,90,90 and the selected one uses themeColor, with
            // the colour blending between them while the pager scrolls.
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null)
                colorTransitionPagerTitleView.setTypeface(mTypeface);
            colorTransitionPagerTitleView.setText(categoryList.get(index).getPlate_name());
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });

            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a fixed 20 dp line under the selected tab instead of matching the
            // title width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(dip2px(20));
            indicator.setLineHeight(dip2px(2));
            indicator.setRoundRadius(dip2px(4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncation; for
     * example 4 dp at density 2.625 is 10.5 + 0.5 = 11 px.
     */
    public int dip2px(float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * On login it refreshes the user for the video module and rechecks live permission; on logout
     * it hides the create button, and INVISIBLE keeps its layout space.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            VideoUtils.setUser(getContext());
            getLivePermission();
        }

        @Override
        public void onLogout() {
            createLiveView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Collects every subscription the fragment starts so all of them can be cleared together in
     * onDestroyView.
     */
    private Disposables disposables = new Disposables();
    private void getLivePermission() {
        Map<String, Object> map = new HashMap<>();
        // Stays -1 when no user is stored, and the check below then returns, leaving the create
        // button's visibility unchanged.
        int userId = -1;
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        if (tmUser != null) {
            userId = tmUser.getMember_id();
        }

        if (userId < 1) return;
        map.put("user_id", userId);
        // Built every time but used only when the saved config does not select V2.
        Observable<PermissonRep> end = Api.getInstance().service.getPermission(map);

        Observable<PermissonRep> observable;
        // Reads the stored config rather than isLiveV2, so a liveVersion of "V2" sends the domain
        // header and user id to the V2 service.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(getActivity());
        if(config!=null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")){
            observable = Api2.getService().getPermissionV2(header, map);
        }else {
            observable = end;
        }
        Disposable disposable =  observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((PermissonRep rep) -> {
                    // A true ret shows the create button and false hides it; an error is only
                    // logged and leaves the visibility as it was.
                    if(rep.isRet()){
                        createLiveView.setVisibility(View.VISIBLE);
                    }else{
                        createLiveView.setVisibility(View.INVISIBLE);
                    }
                },Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Stops login callbacks and cancels pending requests so none of them touch views after
        // they are gone.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener); // 取消监听
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPress() {
        // Lets FragmentBackHelper decide whether the back press is consumed.
        return  FragmentBackHelper.handleBackPress(this);
    }


    /**
     * Starts false and is set only to true by the config callback; addFragment reads it to choose
     * the live list fragment.
     */
    private boolean isLiveV2 = false;
}
