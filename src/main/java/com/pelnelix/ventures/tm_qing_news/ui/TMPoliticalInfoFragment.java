/*
 * Shows one plate's sub-plates as pager tabs, but only after the server accepts an authorization
 * code for that plate. When the lazy-load hook fires, checkAuth sends the saved code (or the
 * default one) for plateId. A 200 or 201 answer dismisses any code dialog, and getFirstData then
 * fetches the index list, whose plateList builds the ViewPager and its tab strip. A 500 error
 * opens AuthCodeDialog, whose confirm button calls checkAuth again with the typed code, and a code
 * accepted with 200 is saved per plate. Subscriptions share one container, which is cleared in
 * onDestroyView, where the dialog is also dismissed.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMPoliticalAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.AuthCodeUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.AuthCodeDialog;
import com.pelnelix.ventures.tm_qing_news.widget.PagerTitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TMPoliticalInfoFragment extends LazyFragment {
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    /**
     * Collects the auth-check and index-list subscriptions so onDestroyView can clear them.
     */
    private Disposables disposables = new Disposables();
    private int mThemeColor;//主体色

    /**
     * Created lazily on the first showDialog and reused until onDestroyView drops it.
     */
    private AuthCodeDialog dialog;
    private boolean dialogCancel;
    /**
     * Read from the "plate_id" argument; it stays 0 when the fragment has no arguments.
     */
    private int plateId;
    /**
     * The code last sent or accepted for plateId. It starts as this plate's saved code, or
     * DEFAULT_AUTHORIZE_CODE when none is saved, and stays null without arguments.
     */
    private String authorizeCode;
    /**
     * Read once from ServerConfig and sent with the index-list request.
     */
    private int userId;

    private static final String DEFAULT_AUTHORIZE_CODE = "default"; // 默认无需口令

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_political_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.political_view_pager);

        userId = ServerConfig.getUserId(view.getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            plateId = bundle.getInt("plate_id");
            authorizeCode = AuthCodeUtils.getCode(getContext(), plateId);
            // An empty saved code falls back to the default constant, so the first check sends a
            // non-empty value.
            authorizeCode = TextUtils.isEmpty(authorizeCode) ? DEFAULT_AUTHORIZE_CODE : authorizeCode;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // 初始化tmdevkit
        TmDevkit.init(getContext());
        // The theme color is assigned before super.onActivityCreated, so it is already set for any
        // work the base call starts.
        mThemeColor = ServerConfig.getThemeColor(getContext());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 需要检测口令
     * 通过授权码获取
     *
     * @param hasDialog
     * @param authorizeCode
     */
    private void checkAuth(boolean hasDialog, String authorizeCode) {
        // The check runs on the io scheduler, and the map step below runs there too, so the code
        // is saved before the result reaches subscribe on the main thread.
        Disposable disposable = Api.getInstance().service
                .checkAuthorizeCode(plateId, authorizeCode)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result != null && result.code == 200) {
                        if (!TextUtils.isEmpty(authorizeCode) && !TextUtils.equals(this.authorizeCode, authorizeCode)) {
                            // 授权码不为空, 并且是新的授权码（与先前保存的authcode不同）, 保存授权码
                            // 仅保存有效的授权码
                            AuthCodeUtils.saveCode(getContext(), plateId, authorizeCode);
                        }
                        // Only a 200 answer updates the field; a 201 leaves it alone. For example,
                        // a typed code "abc" accepted with 200 becomes the code that the next
                        // refresh sends.
                        this.authorizeCode = authorizeCode;
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkAuthorizeCode -> {
                    // Both 200 and 201 unlock the plate. Any other code in a successful response
                    // does nothing, so the dialog stays as it was.
                    if (checkAuthorizeCode != null && (checkAuthorizeCode.code == 200 || checkAuthorizeCode.code == 201)) {
                        // 验证成功/不需要口令
                        dismissDialog();
                        getFirstData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();

                    // A 500 error means the code was refused, so the dialog is shown. On the
                    // silent first check (hasDialog false) no toast follows. A refused code typed
                    // into the dialog also toasts the server's message, and every other error only
                    // toasts.
                    if (NetDataUtil.getErrorCode(throwable) == 500) {
                        showDialog();
                        if (!hasDialog) {
                            return;
                        }
                    }
                    ToastUtils.showToast(getContext(), NetDataUtil.getMessage(throwable));

                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Clears the pending requests, then dismisses and drops the dialog so the next showDialog
        // builds a new one for the current context.
        disposables.clear();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Hides the dialog but keeps it, so a later refusal can show the same instance again.
     */
    private void dismissDialog() {
        dialogCancel = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void loadLazyData() {
        // Every lazy load runs the authorization check again, and the index list follows only when
        // the code is accepted.
        refresh();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // 获取是否需要口令
        checkAuth(false, authorizeCode);
    }

    /**
     * Does not show the dialog while the fragment is not the visible page, so a refused plate that
     * is off screen raises no dialog.
     */
    private void showDialog() {
        dialogCancel = true;
        if (!getUserVisibleHint()) {
            return;
        }
        if (dialog == null) {
            dialog = new AuthCodeDialog(getContext())
                    .setOnAuthCodeListener(new AuthCodeDialog.OnAuthCodeListener() {
                        @Override
                        public void onAuthCancel() {
                            // 没授权, 则弹回栏目第一位
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // On cancel, a parent fragment implementing TMNewsMainCallback scrolls
                            // back to item 0. Otherwise an activity implementing
                            // TMNewsNavigateCallback finishes navigation. With neither, only the
                            // dialog closes.
                            if (getParentFragment() instanceof TMNewsMainCallback) {
                                ((TMNewsMainCallback) getParentFragment()).scrollItem(0, true);
                            } else if (getActivity() instanceof TMNewsNavigateCallback) {
                                ((TMNewsNavigateCallback) getActivity()).finishNavigate();
                            }

                        }

                        @Override
                        public void onAuthEnsure(String code) {
                            // Confirm runs the check again with the typed code and hasDialog true,
                            // so a refusal also toasts the server message.
                            checkAuth(true, code);
                        }
                    });
        }

        dialog.show();
    }

    /**
     * Loads page 1 of the index list for this plate, user and area. Only plateList is used: a null
     * list builds nothing, and errors are only logged.
     */
    private void getFirstData() {
        Disposable disposable = Api.getInstance().service
                .getIndexList(plateId, userId, ServerConfig.areaCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(news -> {
                    if (news.plateList != null) {
                        initIndicatorAndViewpager(news.plateList);
                    }

                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }


    /**
     * Runs after every accepted check, so each success replaces the pager adapter and the
     * navigator with new ones.
     */
    private void initIndicatorAndViewpager(List<Plates.Plate> plateList) {
        //ViewPager+Fragment
        TMPoliticalAdapter mFragmentPagerAdapter = new TMPoliticalAdapter(getChildFragmentManager(), plateList);
        // Keeps up to three pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setCurrentItem(0);

        //Background
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setStroke(3, mThemeColor);
        float cornerRadius = 8f;
        // The eight values are the x and y radii of the four corners, which gives 8-pixel rounded
        // corners around a 3-pixel outline in the theme color.
        backgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        mMagicIndicator.setBackground(backgroundDrawable);

        //Indicator
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new PoliticalAdapter(plateList));
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the tab strip follow the pager's swipes and selections.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Builds one tab per plate, titled with the plate's name.
     */
    private class PoliticalAdapter extends CommonNavigatorAdapter {
        private List<Plates.Plate> mPlateList;

        private PoliticalAdapter(List<Plates.Plate> plateList) {
            mPlateList = plateList;
        }

        @Override
        public int getCount() {
            if (mPlateList == null) return 0;
            return mPlateList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            PagerTitleView simplePagerTitleView = new PagerTitleView(context, mThemeColor);
            // 120 px of horizontal padding widens each tab.
            simplePagerTitleView.setPadding(120, 0, 120, 0);
            simplePagerTitleView.setTypeface(Typeface.create(simplePagerTitleView.getTypeface(), Typeface.BOLD));
            simplePagerTitleView.setNormalColor(Color.parseColor("#323232"));
            simplePagerTitleView.setSelectedColor(Color.WHITE);
            simplePagerTitleView.setText(mPlateList.get(index).plateName);
            // Tapping a title switches the pager, and the binding then updates the strip.
            simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No indicator line is drawn. Selection shows only through the title colors: white
            // when selected, #323232 otherwise.
            return null;
        }
    }

}
