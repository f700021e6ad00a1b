/*
 * Builds the news home screen: a tab strip bound to a ViewPager with one page per news category.
 * On activity creation it fetches the app config off the main thread, stores the start tab and
 * fixed-channel count, adds a header view, and then loads categories whether or not the config
 * request succeeded. Categories are filtered, saved as the full channel list, and then replaced by
 * the user's own channel list read back through ChannelUtils before the pager and indicator are
 * built on the main thread. When channel management reports edits, the pager is rebuilt from that
 * cache and moved to the tapped position. Subscriptions, the login listener and the EventBus
 * registration made in onActivityCreated are released in onDestroyView.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TMNewsMainFragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Request code that marks the channel-management result in onActivityResult.
     */
    private static final int REQUEST_CHANNEL = 1;
    /**
     * Collects every Rx subscription started here so onDestroyView can clear them together and no
     * callback reaches views that are gone.
     */
    private Disposables disposables = new Disposables();
    private ViewPager mViewPager;
    private FrameLayout mFrameHead;
    private MagicIndicator magicIndicator;
    /**
     * Zero-based tab to open first; set from the config's defaultIndex minus one (defaultIndex 3
     * gives tab 2) and clamped in initIndicatorAndPager.
     */
    private int mStartIndex;
    /**
     * Passed to ChannelUtils.getChannelWarp whenever the user's channels are rebuilt; stays 0
     * unless the config supplies fixedCount.
     */
    private int mFixCount = 0;
    private int themeColor;
    private Typeface mTypeface;
    private TMMainHeadView headView;

    /**
     * Registered before headView is created in onActivityCreated, so the null check guards a login
     * event that arrives first.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            Track.setUser(getContext());
            if (headView != null) {
                headView.loadMenu();
            }
        }

        @Override
        public void onLogout() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host's title bar is hidden because this layout brings its own title container.
        if (getActivity() instanceof TitleChange) {
            ((TitleChange) getActivity()).hideTitle();
        }
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);
        mFrameHead = view.findViewById(R.id.frame_title_head);
        // The fragment is the click listener; onClick dispatches on the view id.
        view.findViewById(R.id.manage).setOnClickListener(this);
        themeColor = ServerConfig.getThemeColor(view.getContext());
        CommonUtils.initTitleBar(getActivity(), view.findViewById(R.id.title_container));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            try {
                // If the font cannot be loaded, mTypeface stays null and tab titles keep the
                // default typeface.
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NewsUtils.initModule(getContext());
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
        headView = new TMMainHeadView(this);
        EventBus.getDefault().register(this);
        // The map step runs on the IO thread and writes mStartIndex and mFixCount before observeOn
        // hands over to the main thread, so loadData and initIndicatorAndPager later read the
        // config values.
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .map(pAppConfigResult -> {
                    if (pAppConfigResult.data != null && pAppConfigResult.data.config != null) {
                        AppConfiger.getInstance().saveConfig(getContext(), pAppConfigResult.data.config);
                        mStartIndex = pAppConfigResult.data.config.defaultIndex - 1;
                        mFixCount = pAppConfigResult.data.config.fixedCount;
                    } else {
                        Logger.e("app config error");
                    }
                    return pAppConfigResult;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pAppConfigResult -> {
                    if (pAppConfigResult.data != null && pAppConfigResult.data.config != null) {
                        // The header is only added when the config is present; loadData runs
                        // either way.
                        headView.addHeadView(pAppConfigResult.data.config, mFrameHead);
                    }
                    loadData();
                }, throwable -> {
                    throwable.printStackTrace();
                    // Categories are still loaded after a failed config request, with mStartIndex
                    // and mFixCount left at 0.
                    loadData();
                });

        disposables.add(disposable);
    }

    /**
     * Requests the category list, filters it on the IO thread in preHandleCategory and builds the
     * tabs on the main thread; a failure only shows a toast asking the user to check the network.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance()
                .service.getCategory()
                .subscribeOn(Schedulers.io())
                .map(this::preHandleCategory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initIndicatorAndPager, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.showToast(getActivity(), "获取分类失败，请检查网络");
                });
        disposables.add(disposable);
    }

    /**
     * Probes whether the optional live, matrix and short-video module classes can be loaded, then
     * drops categories that are hidden or that need an absent module. The filtered list is saved
     * as all channels, but the return value is the user's channel list read back from the cache,
     * not the server list.
     */
    private List<PCategory.Category> preHandleCategory(PCategory pCategory) {
        if (pCategory.categoryList != null) {
            boolean isLiveFragmentExist;
            boolean isMatrixFragmentExist;
            boolean isShortVideoFragmentExist;
            try {
                // A ClassNotFoundException from the context class loader is taken to mean the
                // module is not packaged with the app.
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
                isLiveFragmentExist = true;
            } catch (ClassNotFoundException e) {
                isLiveFragmentExist = false;
            }
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.MatrixFragment");
                isMatrixFragmentExist = true;
            } catch (ClassNotFoundException e) {
                isMatrixFragmentExist = false;
            }
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
                isShortVideoFragmentExist = true;
            } catch (ClassNotFoundException e) {
                isShortVideoFragmentExist = false;
            }
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<PCategory.Category> iterator = pCategory.categoryList.iterator();
            while (iterator.hasNext()) {
                PCategory.Category category = iterator.next();
                // isShow 2 removes the category outright; each continue keeps a category from
                // being removed twice.
                if (category.isShow == 2) {
                    iterator.remove();
                    continue;
                }
                //如果直播模块没导入
                if (isLiveFuc(category) && !isLiveFragmentExist) {
                    iterator.remove();
                    continue;
                }
                //矩阵号导入
                if (isMatrix(category) && !isMatrixFragmentExist) {
                    iterator.remove();
                    continue;
                }
                //短视频导入
                if (isShortVideo(category) && !isShortVideoFragmentExist) {
                    iterator.remove();
                    continue;
                }

            }

        }

        // For example, if the server sends 10 categories, one with isShow 2 and one "live" entry
        // while the live module is missing, the 8 remaining are saved as all channels.
        ChannelUtils.saveAllChannel(getActivity(),pCategory.categoryList);
        return getCategoryFormCache();

    }

    /**
     * Matches only categories with isOther 1; a "live" typeName with isOther 0 is treated as an
     * ordinary category and kept.
     */
    private boolean isLiveFuc(PCategory.Category category) {
        String typename = category.typeName;
        return category.isOther == 1 && ("live".equals(typename)
                || "radio".equals(typename)
                || "tv".equals(typename));
    }

    //矩阵号模块
    private boolean isMatrix(PCategory.Category category) {
        String typename = category.typeName;
        return category.isOther == 1 && ("matrixFollow".equals(typename)
                || "matrixRecommend".equals(typename));
    }

    //短视频
    private boolean isShortVideo(PCategory.Category category) {
        String typename = category.typeName;
        return category.isOther == 1 && "matrixShortVideo".equals(typename);
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener, subscription and EventBus registration made in onActivityCreated.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Any String posted on the default EventBus reloads the header menu; the string's content is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMenu(String str) {
        headView.loadMenu();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            startActivity(new Intent(getActivity(), TMNewsSearchActivity.class));
        } else if (id == R.id.manage) {
            // Started for a result so the edited flag and tapped position come back to
            // onActivityResult under REQUEST_CHANNEL.
            startActivityForResult(new Intent(getActivity(), TMNewsManage2Activity.class), REQUEST_CHANNEL);
        } else if (id == R.id.matrixa) {
            TMNewsNavigateActivity.navigate2Matrixa(getActivity());
        }
    }


    /**
     * Builds one colored title per category and a single line indicator, both using themeColor for
     * the selected state.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<PCategory.Category> categoryList;

        PagerNavigator(List<PCategory.Category> list) {
            this.categoryList = list;
        }

        @Override
        public int getCount() {
            if (categoryList == null) {
                return 0;
            }
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView appPagerTitleView = new ColorTransitionPagerTitleView(context);
            appPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));

            appPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            appPagerTitleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                appPagerTitleView.setTypeface(mTypeface);
            }
            appPagerTitleView.setText(categoryList.get(index).plateName);
            // Tapping a title only moves the pager; the indicator follows through the
            // ViewPagerHelper binding.
            appPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            return appPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY makes the line the fixed 20dp width set below instead of the title's
            // width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(CommonUtils.dip2px(context, 20f));
            indicator.setLineHeight(CommonUtils.dip2px(context, 2f));
            indicator.setRoundRadius(CommonUtils.dip2px(context, 4f));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    /**
     * Clamps the start tab to the list: with 5 categories, mStartIndex 7 becomes 0, and -1 (from
     * defaultIndex 0) passes the first check and is raised to 0 by Math.max.
     */
    private void initIndicatorAndPager(@NonNull List<PCategory.Category> list) {

        mStartIndex = mStartIndex < list.size() ? mStartIndex : 0;
        mStartIndex = Math.max(mStartIndex, 0);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new PagerNavigator(list));
        // On a rebuild the existing adapter gets the new list and the pager returns to tab 0; only
        // the first build opens mStartIndex.
        if (mViewPager.getAdapter() instanceof TMNewsMainAdapter) {
            ((TMNewsMainAdapter) mViewPager.getAdapter()).resetData(list);
            magicIndicator.setNavigator(navigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0);
        } else {
            TMNewsMainAdapter adapter = new TMNewsMainAdapter(getContext(), getChildFragmentManager(), list);
            // Keeps up to 8 pages on each side of the current one alive, so switching tabs does
            // not recreate nearby pages.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(adapter);
            magicIndicator.setNavigator(navigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(mStartIndex);
        }


        // Forwards pager events to the indicator and releases all video players whenever another
        // page is selected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                GSYVideoManager.releaseAllVideos();//翻页停止视频播放
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Reads the user's channels using mFixCount and sets each category's fragmentName from
     * CategoryHelper before adding it to a new list.
     */
    private List<PCategory.Category> getCategoryFormCache() {
        ChannelWarp channelWarp = ChannelUtils.getChannelWarp(getActivity(), mFixCount);
        List<PCategory.Category> list = new ArrayList<>();
        for (PCategory.Category category : channelWarp.myChannel) {
            category.fragmentName = CategoryHelper.getFragmentName(category);
            list.add(category);
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored; the management screen only sets RESULT_OK after an edit or a
        // channel tap.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHANNEL && data != null) {
            boolean isChanged = data.getBooleanExtra(TMNewsManage2Activity.IS_EDITED, false);
            // -1 means no channel was tapped; switchPage ignores negative positions.
            int clickPosition = data.getIntExtra(TMNewsManage2Activity.CLICK_POSITION, -1);
            if (isChanged) {
                // After edits the channel list is reread off the main thread;
                // initIndicatorAndPager resets to tab 0 and switchPage then jumps to the tapped
                // channel.
                Disposable disposable = Observable.create((ObservableOnSubscribe<List<PCategory.Category>>) emitter -> {
                    emitter.onNext(getCategoryFormCache());
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            initIndicatorAndPager(list);
                            switchPage(clickPosition);
                        });
                disposables.add(disposable);
                return;
            }
            // Channels unchanged: only the page moves.
            switchPage(clickPosition);
        }
    }

    private void switchPage(int page) {
        if (page >= 0) {
            // Jumps without animation.
            mViewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void scrollItem(int index, boolean smooth) {
        // Lets other components that hold this fragment as TMNewsMainCallback move the pager.
        mViewPager.setCurrentItem(index, smooth);
    }

    @Override
    public boolean onBackPress() {
        return FragmentBackHelper.handleBackPress(this);
    }
}
