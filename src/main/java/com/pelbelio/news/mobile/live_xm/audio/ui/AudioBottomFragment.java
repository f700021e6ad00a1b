/*
 * Shows audio categories as swipeable pages with a tab strip above them, and rebuilds those pages
 * whenever the category list changes. After the views are bound, onActivityCreated loads the title
 * font and theme color, then calls getCategory directly or after a storage permission request.
 * getCategory fetches categories on an io thread, stores them through ChannelUtils and reduces
 * them to the user's own channel list. addFragment then builds one page per category on the main
 * thread. Coming back from the channel manager with RESULT_OK rebuilds the pages from stored
 * channels alone, and every subscription is held in disposables until onDetach.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.AgentWebFragment;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.LiveListFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.ViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.chanel.ChanelManageActivity;
import com.pelbelio.news.mobile.live_xm.helper.FragmentBackHelper;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.ApiRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMThemeManager;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class AudioBottomFragment extends TMFragment {

    /**
     * Request code sent with the channel manager intent; onActivityResult reacts only to this
     * code, and only when the result is RESULT_OK.
     */
    public static final int CHANEL_ADD = 11110;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView ivAdd;
    private Context context;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Rebuilt by addFragment in the same order as the category list, so page i and tab i always
     * describe the same category.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Typeface mTypeface;
    /**
     * Collects every Rx subscription made here so that onDetach can cancel them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Read by PagerNavigator when it creates titles and the indicator, so it must be set before
     * addFragment runs; onActivityCreated sets it before any category request starts.
     */
    private int themeColor;

    /**
     * Component ids compared with getComponent_id() in addFragment; each match picks a special
     * page instead of a template-based one.
     */
    private static final String TYPE_RADIO = "radio";
    private static final String TYPE_TV = "tv";
    private static final String TYPE_ORIGINAL_TV = "originalTv";
    private static final String TYPE_ORIGINAL_RADIO = "originalRadio";
    private static final String TYPE_LIVE = "videoa01"; //本地直播

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_live_xm_audio_bottom_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called before any child page exists, so the video module is ready when the first page is
        // created.
        VideoUtils.initModule(getContext());
        viewPager = view.findViewById(R.id.news_view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        ivAdd = view.findViewById(R.id.iv_add);
        // The "audio" extra selects which channel set the manager edits; its result arrives in
        // onActivityResult under CHANEL_ADD.
        ivAdd.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChanelManageActivity.class);
            intent.putExtra("type", "audio");
            startActivityForResult(intent, CHANEL_ADD);
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            // If the asset cannot be loaded, the exception is only printed and mTypeface stays
            // null, so titles keep the default typeface.
            try {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //主页主题色
        context = getContext();
        // The stored theme value must be a color string that Color.parseColor accepts, such as
        // "#RRGGBB".
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        boolean isNight = TMSharedPUtil.getTMNight(context);
        // The global theme mode is set before onThemeChanged so the refresh uses the current day
        // or night choice.
        TMThemeManager.setThemeMode(isNight ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
        onThemeChanged();
        // Runtime permission requests exist only from Android M on; on older versions permissions
        // are granted at install, so categories are fetched immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getCategory();
        } else {
            readExternalStorage();
        }
    }

    private void getCategory() {
        // The map step runs on the io thread. It saves the full server list under the "audio" key,
        // then returns only the user's chosen channels. On failure a network toast is shown and
        // the pager keeps its previous pages, or stays empty.
        Disposable subscribe = Api.getInstance().service.getCategory(1, 1, 1)
                .subscribeOn(Schedulers.io())
                .map((Function<ApiRes<List<VideoCategory>>, List<VideoCategory>>) res -> {
                    ChannelUtils.saveAllChannel(getActivity(), res.data, "audio");
                    return getCategoryFormCache(res.data);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addFragment, e -> {
                    e.printStackTrace();
                    ToastUtil.showToast("获取分类失败，请检查网络");
                });
        disposables.add(subscribe);
    }

    /**
     * Clears any earlier pages, so a second call replaces the whole set instead of appending to
     * it.
     */
    private void addFragment(@NonNull List<VideoCategory> list) {
        fragments.clear();
        ivAdd.setVisibility(View.VISIBLE);
        for (VideoCategory item : list) {
            //组件，未知组件按普通分类处理
            if (item.getIs_component() == 1 && !TextUtils.isEmpty(item.getComponent_id())) {
                String type = item.getComponent_id();
                // Each recognized component adds its page and continues, which skips the template
                // check below; unrecognized ids fall through to it.
                if (TYPE_LIVE.equals(type)) {
                    fragments.add(new LiveListFragment());
                    continue;
                } else if (TYPE_RADIO.equals(type)) {
                    Bundle args = new Bundle();
                    args.putString("title", item.getPlate_name());
                    // Radio and TV pages are web pages under TMServerConfig.BASE_URL, with the
                    // category name passed as the title.
                    args.putString("load_url", TMServerConfig.BASE_URL + "/application/tvradio/h5/gbList.html");
                    Fragment fragment = AgentWebFragment.newInstance(args);
                    fragments.add(fragment);
                    continue;
                } else if (TYPE_TV.equals(type)) {
                    Bundle args = new Bundle();
                    args.putString("title", item.getPlate_name());
                    args.putString("load_url", TMServerConfig.BASE_URL + "/application/tvradio/h5/tvList.html");
                    Fragment fragment = AgentWebFragment.newInstance(args);
                    fragments.add(fragment);
                    continue;
                } else if (TYPE_ORIGINAL_TV.equals(type)) {
                    // Created by class name at runtime; Fragment.instantiate throws if that class
                    // is absent from the app.
                    Fragment fragment = Fragment.instantiate(getContext(), "com.ixnevex.tvlive2.ui.TvShowDetailsFragment");
                    fragments.add(fragment);
                    continue;
                } else if (TYPE_ORIGINAL_RADIO.equals(type)) {
                    Fragment fragment = Fragment.instantiate(getContext(), "com.ixnevex.tvlive2.ui.RadioDetailsNewFragment");
                    fragments.add(fragment);
                    continue;
                }
            }
            // Both page types get only the category's plate_id and load their own content from it.
            if (item.getTemplate_id() == 8) {//瀑布流
                LazyFragment fragment = new WaterFallFragment();
                Bundle args = new Bundle();
                args.putInt("plate_id", item.getPlate_id());
                fragment.setArguments(args);
                fragments.add(fragment);
            } else {
                LazyFragment fragment = new AudioFragment();
                Bundle args = new Bundle();
                args.putInt("plate_id", item.getPlate_id());
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
        // The child fragment manager is used because these pages are nested inside this fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getContext(), fragments, list);
        viewPager.setAdapter(viewPagerAdapter);
        // With the limit equal to the page count, every page stays alive once created; with 5
        // categories each page keeps up to 5 neighbors on each side, so swiping never recreates
        // one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // The navigator is built from the same list as the adapter, so tab positions line up with
        // page positions.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        PagerNavigator navigatorAdapter = new PagerNavigator(list);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // MagicIndicator does not watch the ViewPager itself, so each pager callback is forwarded
        // to keep the tabs and line in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Combines resp with the stored channel state for "audio" and keeps only myChannel. A null
     * resp, passed from onActivityResult, means the result comes from stored data alone.
     */
    private List<VideoCategory> getCategoryFormCache(List<VideoCategory> resp) {
        ChannelUtils.ChannelWarp channelWarp = ChannelUtils.getChannelWarp(getActivity(), "audio", resp);
        return channelWarp.myChannel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHANEL_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the stored channels off the main thread, then rebuilds the pages on
                    // the main thread with the edited selection.
                    Disposable subscribe = ObservableCreate.create((ObservableOnSubscribe<List<VideoCategory>>) emitter -> emitter.onNext(getCategoryFormCache(null)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::addFragment);
                    disposables.add(subscribe);
                }
                break;
        }
    }

    public void readExternalStorage() {
        // Asks for read and write storage together; when RxPermissions emits a result getCategory
        // runs, and an error emission shows a permission toast.
        Disposable subscribe = new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(grant -> getCategory(), throwable -> ToastUtil.showToast("需要获取相关权限"));
        disposables.add(subscribe);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry in grantResults is checked before fetching.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCategory();
        }
    }

    private class PagerNavigator extends CommonNavigatorAdapter {
        /**
         * The same list passed to the adapter, so index in getTitleView matches the page index.
         */
        private List<VideoCategory> categoryList;

        PagerNavigator(List<VideoCategory> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            // A null list yields zero tabs rather than an exception.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
            // Unselected titles are fixed gray, selected ones use the theme color, and
            // ColorTransitionPagerTitleView blends between the two while a swipe is in progress.
            pagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            //初始化选中主题色
            pagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                pagerTitleView.setTypeface(mTypeface);
            }
            pagerTitleView.setText(categoryList.get(index).getPlate_name());
            //点击某一项回调事件
            pagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager is moved here; its page change callbacks then update the
                    // indicator.
                    viewPager.setCurrentItem(index);
                }
            });
            return pagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The line spans the title's text; the width set below applies only to MODE_EXACTLY.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            // Sizes are given in dip and converted to pixels for the current screen density.
            indicator.setLineWidth(CommonUtils.dip2px(context, 18));
            indicator.setLineHeight(CommonUtils.dip2px(context, 4));
            indicator.setRoundRadius(CommonUtils.dip2px(context, 4));
            // One color is given, so the line keeps the theme color on every tab.
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    @Override
    public boolean onBackPress() {
        // Back handling is passed to FragmentBackHelper, which returns whether this fragment
        // consumed the press.
        return FragmentBackHelper.handleBackPress(this);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so pending io results cannot reach addFragment or show
        // toasts after the fragment has detached.
        disposables.clear();
        super.onDetach();
    }
}
