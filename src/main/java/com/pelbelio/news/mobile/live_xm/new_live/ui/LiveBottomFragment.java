/*
 * Shows the live channel tabs: a ViewPager holding one Live2ListFragment per category, with a
 * MagicIndicator title strip kept in step with it. Startup runs in a fixed order:
 * onActivityCreated sets the font, theme colour and theme mode, then getConfig runs, either
 * directly or after a storage permission request on Android M and above. getConfig saves the app
 * config and, only on success, calls getCategory, whose server list passes through ChannelUtils
 * before addFragment builds the pages. The add button opens ChanelManageActivity with request code
 * CHANEL_ADD, and a RESULT_OK return rebuilds the pages from getCategoryFormCache. Each Rx
 * subscription goes into disposables, which is cleared in onDetach.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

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
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.ViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.chanel.ChanelManageActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.helper.FragmentBackHelper;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tools.TMThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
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

public class LiveBottomFragment extends TMFragment {

    //频道管理更改提交变化
    public static final int CHANEL_ADD = 11111;

    private Context context;
    /**
     * Parsed once in onActivityCreated and read later by PagerNavigator for the selected title
     * colour and the indicator line, so it must be set before any titles are built.
     */
    private int themeColor;
    /**
     * Stays null if the asset could not be loaded, and getTitleView then keeps the default font.
     */
    private Typeface mTypeface;


    /**
     * Rebuilt by addFragment on every category load; page i is created from categories.get(i), so
     * it lines up with title i in PagerNavigator.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView ivAdd;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Collects every subscription this fragment makes so that onDetach can clear them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Holds a single "domain" entry set to the base URL, which getConfig attaches to the config
     * before saving it.
     */
    private Map<String, Object> header = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_live_xm_audio_bottom_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        VideoUtils.initModule(getContext());
        viewPager = view.findViewById(R.id.news_view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        ivAdd = view.findViewById(R.id.iv_add);
        // Opens channel management for the "live" type; the result comes back through
        // onActivityResult under CHANEL_ADD.
        ivAdd.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), ChanelManageActivity.class);
            intent.putExtra("type", "live");
            startActivityForResult(intent, CHANEL_ADD);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing or unreadable font asset is only logged, so startup continues with mTypeface
        // left null.
        if (getContext() != null) {
            try {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        context = getContext();
        // The stored theme colour string must be a format Color.parseColor accepts, or this
        // throws.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));

        // The stored night flag picks NIGHT or DAY, and onThemeChanged runs after setThemeMode so
        // it sees the mode just set.
        TMThemeManager.ThemeMode mode = TMSharedPUtil.getTMNight(context) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY;
        TMThemeManager.setThemeMode(mode);

        onThemeChanged();

        // Below Android M, permissions are granted at install time, so the config is fetched at
        // once; otherwise readExternalStorage asks first and then calls getConfig.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getConfig();
        } else {
            readExternalStorage();
        }
    }

    private void getConfig() {
        // Written before the request so the saved config carries this header map.
        header.put("domain", TMServerConfig.BASE_URL);
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appFeed -> {
                    // A response with no data or no config shows a toast and stops here, so
                    // getCategory is never called and no tabs appear.
                    if (appFeed.data != null && appFeed.data.config != null) {
                        appFeed.data.config.header = header;
                        // The config is saved, and SAAS_V2 is updated only when saasDomain is
                        // non-empty, before categories load, so anything reading either value
                        // afterwards sees the new values.
                        AppConfiger.getInstance().saveConfig(getContext(), appFeed.data.config);

                        if (!TextUtils.isEmpty(appFeed.data.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = appFeed.data.config.saasDomain;
                        }

                        // Categories are fetched only after a usable config has been stored.
                        getCategory();
                    } else {
                        ToastUtil.showToast("获取SAAS_V2配置失败");
                    }

                }, throwable -> {
                    // Network or parsing failures land here; the page stays without tabs until the
                    // fragment is created again.
                    throwable.printStackTrace();
                    ToastUtil.showToast("获取分类失败，请检查网络");
                });
        disposables.add(disposable);
    }

    private void getCategory() {
        Disposable disposable = Api2.getService().getPlateList(TMServerConfig.BASE_URL)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    ChannelUtils.saveAllChannel(getActivity(), result, "live");
                    return getCategoryFormCache(result);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addFragment, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showToast("获取分类失败，请检查网络");

                });
        disposables.add(disposable);

    }

    private void addFragment(@NonNull List<VideoCategory> categories) {
        // Clearing first means a rebuild after channel management replaces the old pages instead
        // of adding to them.
        fragments.clear();
        // The add button becomes visible only once a category list has arrived.
        ivAdd.setVisibility(View.VISIBLE);

        for (VideoCategory model : categories) {
            Live2ListFragment fragment = new Live2ListFragment();
            Bundle bundle = new Bundle();
            // Each page learns its category only through the "plate_id" argument.
            bundle.putInt("plate_id", model.getPlate_id());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getContext(), fragments, categories);
        viewPager.setAdapter(viewPagerAdapter);
        // Sets the off-screen limit to the page count; with 5 categories the limit is 5, so every
        // page is kept alive rather than recreated on swipe.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // The navigator is given the same categories list as the adapter, so the title at index i
        // always belongs to page i.
        commonNavigator.setAdapter(new PagerNavigator(categories));
        magicIndicator.setNavigator(commonNavigator);

        // Forwards every pager event to the indicator so its titles and line follow swipes as well
        // as taps.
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
     * Feeds the server list to ChannelUtils for the "live" type and returns only its myChannel
     * list, which is what the tabs show.
     */
    private List<VideoCategory> getCategoryFormCache(List<VideoCategory> response) {
        return ChannelUtils.getChannelWarp(getActivity(), "live", response).myChannel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHANEL_ADD: {
                if (resultCode == Activity.RESULT_OK) {
                    // Passes null instead of a server list and runs the lookup on the io thread,
                    // then rebuilds the tabs on the main thread.
                    Disposable disposable = Observable.<List<VideoCategory>>create(emitter -> {
                        emitter.onNext(getCategoryFormCache(null));
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::addFragment);
                    disposables.add(disposable);
                }
            }
        }

    }

    /**
     * Builds the title strip: one coloured, tappable title per category plus a rounded line
     * indicator in the theme colour.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {

        private List<VideoCategory> categoryList;

        PagerNavigator(List<VideoCategory> data) {
            categoryList = data;
        }

        @Override
        public int getCount() {
            // A null list reports zero titles instead of throwing.
            if (categoryList == null) {
                return 0;
            }
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                colorTransitionPagerTitleView.setTypeface(mTypeface);
            }
            // Titles come from the same list and index order that addFragment used to create the
            // pages.
            colorTransitionPagerTitleView.setText(categoryList.get(index)
                    .getPlate_name());
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a title moves the pager, and the page listener then moves the
                    // indicator.
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // Line is 18dp wide and 4dp tall with a 4dp corner radius, converted to pixels for the
            // current screen.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            linePagerIndicator.setLineWidth(CommonUtils.dip2px(context, 18));
            linePagerIndicator.setLineHeight(CommonUtils.dip2px(context, 4));
            linePagerIndicator.setRoundRadius(CommonUtils.dip2px(context, 4));
            linePagerIndicator.setColors(themeColor);
            return linePagerIndicator;
        }

    }

    /**
     * On an error from the permission request, a toast is shown and the config is not fetched.
     */
    public void readExternalStorage() {
        Disposable disposable = new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> getConfig(), throwable -> ToastUtil.showToast("需要获取相关权限"));
        disposables.add(disposable);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry in grantResults is checked before fetching the config.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getConfig();

        }
    }


    @Override
    public boolean onBackPress() {
        return FragmentBackHelper.handleBackPress(this);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so pending responses cannot reach views or getActivity
        // after the fragment leaves its activity.
        disposables.clear();
        super.onDetach();
    }
}
