/*
 * Hosts a three-page pager (a native live list, then two web pages built from server URLs) with a
 * tab strip that follows the pager and can switch it. While the view is built it fetches the app
 * config, stores it, and may replace the SaaS base address used by the HTTP client. That stored
 * config later decides which endpoint is asked whether the user may start a live session. The
 * answer shows or hides the create button, which opens the history list; the check is repeated on
 * login, and logout hides the button. The login listener is registered in onActivityCreated and
 * removed, together with the pending config request, in onDetach.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.PermissonRep;
import com.pelbelio.news.mobile.live_xm.AgentWebFragment;
import com.pelbelio.news.mobile.live_xm.LiveHistoryListActivity;
import com.pelbelio.news.mobile.live_xm.LiveListFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.MainViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.helper.FragmentBackHelper;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.TResult;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TVFragment extends TMFragment {

    private ViewPager viewPager;
    /**
     * Pages in pager order; getCategory clears and refills it, so its order must match the titles
     * handed to PagerNavigator, or tabs and pages drift apart.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    /**
     * Set in onActivityCreated; dip2px reads it, so indicator sizing works only after that call
     * has run.
     */
    private Context context;
    /**
     * Holds the config request so onDetach can dispose it if the fragment goes away before the
     * response arrives.
     */
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_layout, container, false);

        // Module setup runs before any child page is created, since the pages built later in
        // getCategory may depend on it.
        VideoUtils.initModule(getContext());

        viewPager = view.findViewById(R.id.news_view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        // Visibility of this button is driven only by the permission result and logout, never set
        // here, so it keeps its layout default until a response arrives.
        createLiveView = view.findViewById(R.id.create_btn);
        createLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),LiveHistoryListActivity.class);
                startActivity(intent);
            }
        });

        // The request runs on the IO scheduler and delivers on the main thread, so saving the
        // config and touching the client address happen on the UI thread.
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TResult<AppConfig>>() {
                    @Override
                    public void accept(TResult<AppConfig> result) throws Exception {
                        // Only a response carrying both data and config is saved; anything else
                        // leaves the previously stored config in place.
                        if (result.data != null && result.data.config != null){
                            AppConfiger.getInstance().saveConfig(getContext(),result.data.config);
                            if (!TextUtils.isEmpty(result.data.config.saasDomain)){
                                // Replaces the static SaaS base address used for later TmOkClient
                                // requests; an empty domain keeps the previous value.
                                TmOkClient.SAAS_V2 = result.data.config.saasDomain;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, with no retry, so the stored config and
                        // client address stay as they were.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CommonUtils.initTitleBar(getActivity(),view.findViewById(R.id.title_container));
        // The first permission check runs as soon as the view exists, before onActivityCreated;
        // later checks come from the login listener.
        getLivePermission();
        // Without arguments the title view keeps whatever text its layout gives it.
        if (getArguments() != null){
            String title = getArguments().getString("title");
            TextView textTitle = view.findViewById(R.id.tv_title);
            textTitle.setText(title);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDetach; registering twice without detaching in between
        // would make login trigger the check twice.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        context = getContext();
        // Parsed once here and read by both the tab title selected color and the indicator line,
        // so it must be set before getCategory builds them; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getContext()));

        TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(context) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);

        onThemeChanged();

        // Runs last so context and themeColor are already set when the navigator creates its
        // titles and indicator.
        getCategory();
    }

    private void getCategory() {
        // Clearing first keeps a repeated call from appending a second set of three pages.
        fragments.clear();
        fragments.add(new LiveListFragment());
        Bundle b = new Bundle();
        b.putString("title","电视");
        // The page address is the server base URL plus a fixed path, so changing the base URL
        // moves both web pages.
        b.putString("load_url",TMServerConfig.BASE_URL + "/application/tvradio/h5/tvList.html");
        fragments.add(AgentWebFragment.newInstance(b));

        Bundle b2 = new Bundle();
        b2.putString("title","广播");
        b2.putString("load_url",TMServerConfig.BASE_URL + "/application/tvradio/h5/gbList.html");
        fragments.add(AgentWebFragment.newInstance(b2));

        // Child fragment manager is used because the pages live inside this fragment, not the
        // activity.
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);


        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // Titles are given in the same order as the fragments list: live list first, then the two
        // web pages.
        commonNavigator.setAdapter(new PagerNavigator("直播","电视","广播"));
        magicIndicator.setNavigator(commonNavigator);

        // The indicator is not bound to the pager, so every scroll, selection and state change is
        // forwarded by hand.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Releases every player on each page change so playback started on the page being
                // left does not continue in the background.
                GSYVideoManager.releaseAllVideos();
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);

            }
        });
    }

    public int dip2px(float dp) {
        // Converts dp to pixels with screen density; e.g. density 3.0 and 18 dp give 18 * 3.0 +
        // 0.5 = 54.5, cast to 54.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // always down; e.g. 4 dp at density 2.75 is 11.0 + 0.5, giving 11.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds one coloured title per string and a rounded line indicator, both using the theme
     * color read in onActivityCreated.
     */
    private class PagerNavigator extends CommonNavigatorAdapter{

        private List<String> categoryList;

        PagerNavigator(String...strings){
            categoryList = Arrays.asList(strings);
        }

        @Override
        public int getCount() {
            if (categoryList == null) return 0;
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Title color blends between the fixed gray and themeColor as the pager scrolls
            // between tabs.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90,90,90));
            colorTransitionPagerTitleView.setTextSize(16);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab index is used directly as the pager position, which is correct only
                    // while titles and fragments are listed in the same order.
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            // Width, height and corner radius go through dip2px, so they scale with screen
            // density.
            indicator.setLineWidth(dip2px(18f));
            indicator.setLineHeight(dip2px(4));
            indicator.setRoundRadius(dip2px(4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    @Override
    public void onDetach() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        // Disposes the config request only; the permission request in getLivePermission is not
        // added to this set.
        disposables.clear();
        super.onDetach();
    }


    @Override
    public boolean onBackPress() {
        // Back handling goes to the helper with this fragment; the returned flag tells the caller
        // whether the press was consumed.
        return FragmentBackHelper.handleBackPress(this);
    }

    private View createLiveView;
    private int themeColor;

    /**
     * Login repeats the permission check for the new user; logout hides the button at once without
     * a request.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            // The video module learns the new user before the permission request is sent.
            VideoUtils.setUser(getContext());
            getLivePermission();
        }

        @Override
        public void onLogout() {
            createLiveView.setVisibility(View.INVISIBLE);
        }
    };

    private void getLivePermission(){
        HashMap<String,Object> mapParam = new HashMap<>();
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // Starts at -1 so a missing stored user falls into the early return below.
        int id = -1;
        if (user != null) {
            id = user.getMember_id();
        }
        // Ids below 1 send no request and leave the button's visibility as it was.
        if (id < 1){
            return;
        }
        mapParam.put("user_id",id);
        Observable<PermissonRep> observable = Api.getInstance().service.getPermission(mapParam);

        AppConfig.Config config = AppConfiger.getInstance().getConfig(getActivity());
        // Only the exact string V2 switches to the second API, which also sends the header stored
        // in the config; any other value keeps the default endpoint.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")){
            observable = Api2.getService().getPermissionV2(config.header,mapParam);
        }

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PermissonRep>() {
                    @Override
                    public void accept(PermissonRep rep) throws Exception {
                        // A false ret hides the button and true shows it, so each response fully
                        // sets visibility.
                        if (!rep.isRet()){
                            createLiveView.setVisibility(View.INVISIBLE);
                        }else {
                            createLiveView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is only printed and the button keeps its current
                        // visibility.
                        throwable.printStackTrace();
                    }
                });
    }

}
