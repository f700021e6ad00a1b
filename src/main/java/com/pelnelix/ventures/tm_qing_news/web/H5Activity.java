/*
 * Hosts an H5Fragment web page under a title bar with back, share and star buttons. onCreate takes
 * the URL and flags either from a JSON "paramStr" (or "multi_window_arguments") extra or from the
 * Bundle built by the static starters, and passes them to the fragment. The fragment then reports
 * page data through updateJsInfo, which sets button visibility, the star icon and the title,
 * description and picture used by share(). A detail show/dismiss tracking pair runs in onCreate
 * and onDestroy when a nonzero info id was passed.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import java.util.HashMap;

/**
 * Receives H5Callback page updates from the hosted fragment and handles its own button clicks
 * through onClick.
 */
public class H5Activity extends TMActivity implements H5Callback {

    // 外链
    private static final String EXTERNAL = "EXTERNAL";
    /**
     * Extra keys written by the three starters and read back in onCreate; EXTERNAL and
     * IS_RECOMMEND are also forwarded to the fragment, while the URL goes under the separate key
     * "load_url".
     */
    private static final String IS_RECOMMEND = "is_recommend";
    private static final String LOAD_URL = "LOAD_URL";
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String INFO_ID = "info_id";
    private String title;
    private String description;
    private String thumbnail;
    private H5Fragment h5Fragment;// 处理返回键，容器Activity应该回调 FragmentBackHelper.handleBackPress()
    private ImageView imvStar;
    private ImageView imvShare;
    private boolean isExternal;

    private int themeColor;
    /**
     * Holds the page's share_pic from updateJsInfo and is used only as a fallback share thumbnail,
     * not as the shared link.
     */
    private String shareUrl;
    /**
     * Stays 0 unless the Bundle path has the external or recommend flag, so tracking runs only for
     * those launches.
     */
    private int mInfoId;
    /**
     * Created once per show so that disDetail in onDestroy reports with the same id as showDetail.
     */
    private String mUUID;

    /**
     * Plain launch with both flags false, so onCreate does not make the share button visible for
     * it.
     */
    public static void startH5(Context context, String title, String loadUrl, String description, String thumbnail, int infoId) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, description);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putInt(INFO_ID, infoId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startH5 but sets EXTERNAL, which enables sharing and the info id in onCreate and
     * lets share() run without asking the fragment.
     */
    public static void startExternalH5(Context context, String title, String loadUrl, String description, String thumbnail, int infoId) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, description);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putBoolean(EXTERNAL, true);
        bundle.putInt(INFO_ID, infoId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sets IS_RECOMMEND, which also reveals the share button and reads the info id, but share()
     * still needs the fragment's canReprint().
     */
    public static void startRecommendH5(Context context, String title, String loadUrl, String description, String thumbnail, int infoId) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, description);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putInt(INFO_ID, infoId);
        bundle.putBoolean(IS_RECOMMEND, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_h5);
        View titleView = findViewById(R.id.title_container);
        CommonUtils.initTitleBar(this, titleView);

        TextView tvTitle = findViewById(R.id.dc_title_tv);
        imvStar = findViewById(R.id.star);
        ImageView img_back = findViewById(R.id.iv_back);
        TextView tvBack = findViewById(R.id.back);
        tvBack.setOnClickListener(this);
        img_back.setOnClickListener(this);

        imvShare = findViewById(R.id.share);
        imvShare.setOnClickListener(this);

        imvStar.setOnClickListener(this);

        CommonUtils.setTitleColor(tvBack);
        CommonUtils.setImageColor(img_back);
        CommonUtils.setImageColor(imvShare);
        CommonUtils.setImageColor(imvStar);

        // Color.parseColor throws IllegalArgumentException if the stored title color string is not
        // a valid color.
        themeColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this));


        // The JSON extra wins over the Bundle. When it is present, title, description, thumbnail
        // and mInfoId are not set here, so no tracking runs and share text comes only from
        // updateJsInfo.
        String paramStr = getIntent().getStringExtra("paramStr");
        if (TextUtils.isEmpty(paramStr)) {
            paramStr = getIntent().getStringExtra("multi_window_arguments");
        }
        String url;
        boolean isRecommend = false;
        if (!TextUtils.isEmpty(paramStr)) {
            Star star = JsonUtils.fromJson(paramStr, Star.class);
            if (star == null || TextUtils.isEmpty(star.h5url)) {
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            } else {
                url = star.h5url;
                // Only extUrl equal to 1 counts as external; any other value leaves sharing up to
                // the fragment.
                isExternal = star.extUrl == 1;
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            // A launch with neither the JSON extra nor extras shows an error toast and finishes
            // early; mInfoId is still 0, so onDestroy skips tracking.
            if (bundle == null) {
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            }

            title = bundle.getString(TITLE);
            url = bundle.getString(LOAD_URL);
            description = bundle.getString(DESCRIPTION);
            thumbnail = bundle.getString(THUMBNAIL);
            isExternal = bundle.getBoolean(EXTERNAL, false);
            isRecommend = bundle.getBoolean(IS_RECOMMEND, false);

            // 外链可以显示分享按钮
            if (isExternal || isRecommend) {
                imvShare.setVisibility(View.VISIBLE);
                // The info id is read only for shareable launches, so a plain startH5 call
                // discards it.
                mInfoId = bundle.getInt(INFO_ID, 0);
            }
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

        Bundle extras = new Bundle();
        extras.putString("load_url", url);
        extras.putBoolean(EXTERNAL, isExternal);
        extras.putBoolean(IS_RECOMMEND, isRecommend);
        // The fragment is added to common_content_ll under its class name as tag.
        h5Fragment = H5Fragment.newInstance(extras);
        beginTransaction.add(R.id.common_content_ll, h5Fragment, H5Fragment.class.getName());
        beginTransaction.commit();

        // Example: startExternalH5 with infoId 42 reports showDetail(42, uuid) here and
        // disDetail(42, uuid) on destroy.
        if (mInfoId != 0) {
            mUUID = TrackUtils.createUUID();
            Track.showDetail(mInfoId, mUUID);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Both back views go through onBackPressed so the fragment gets the first chance to handle
        // the press.
        if (viewId == R.id.back || viewId == R.id.iv_back) {
            onBackPressed();
        } else if (viewId == R.id.share) {
            share();
        } else if (viewId == R.id.star) {
            if (h5Fragment != null) {
                h5Fragment.handleStar();
            }
        }
    }

    @Override
    public void updateJsInfo(@Nullable JSInfo info) {
        // A missing page info or an information id of 0 hides the star and forces share visible,
        // skipping the remaining fields.
        if (info == null || info.informationId == 0) {
            imvStar.setVisibility(View.GONE);
            imvShare.setVisibility(View.VISIBLE);
            return;
        }

        if (info.isShowShare == 0) {
            imvShare.setVisibility(View.GONE);
        } else {
            imvShare.setVisibility(View.VISIBLE);
        }

        if (info.isShowStar == 0) {
            imvStar.setVisibility(View.GONE);
        } else {
            imvStar.setVisibility(View.VISIBLE);
        }

        // A nonzero starId means starred: the yellow icon is tinted with themeColor. Otherwise the
        // white icon gets the shared title tint. The filter is cleared first so the old tint does
        // not stay on the new image.
        if (info.starId != 0) {
            imvStar.clearColorFilter();
            imvStar.setImageResource(R.mipmap.tm_qing_news_star_yellow);
            imvStar.setColorFilter(themeColor);
        } else {
            imvStar.clearColorFilter();
            imvStar.setImageResource(R.mipmap.tm_qing_news_star_white);
            CommonUtils.setImageColor(imvStar);
        }

        // Page values replace whatever the launch extras supplied, so later shares use the page's
        // title and description.
        title = info.title;
        description = info.description;
        shareUrl = info.share_pic;
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when FragmentBackHelper reports that it did
        // not consume the press.
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when no info id was read, matching the condition under which showDetail ran.
        if (mInfoId != 0) {
            Track.disDetail(mInfoId, mUUID);
        }
        super.onDestroy();
    }

    private void share() {
        // External pages may always be shared; other pages need the fragment to exist and allow
        // reprinting.
        if ((isExternal || h5Fragment != null && h5Fragment.canReprint())) {
            // Example: an empty description with title "News" shares "News" as both title and
            // description text.
            String text = TextUtils.isEmpty(description) ? title : description;
            String title = this.title;
            TMLinkShare shareLinkBean = new TMLinkShare();
            // A single space is prepended to both description and title before they go to
            // TMLinkShare.
            shareLinkBean.setDescription(" " + text);
            shareLinkBean.setTitle(" " + title);
            // The link comes from the fragment's getShareLoadUrl, not from the launch URL.
            shareLinkBean.setUrl(h5Fragment.getShareLoadUrl());
            // 分享图：配置的分享logo，否则页面分享图，否则第一张缩略图
            String icon = null;
            AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
            if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
                icon = config.shareLogo;
            } else if (!TextUtils.isEmpty(shareUrl)) {
                icon = shareUrl;
            } else if (!TextUtils.isEmpty(thumbnail)) {
                // Example: thumbnail "a.jpg,b.jpg" gives icon "a.jpg". If no source has a value,
                // icon stays null.
                String[] strings = thumbnail.split(",");
                if (strings.length >= 1) {
                    icon = strings[0];
                }
            }
            shareLinkBean.setThumb(icon);
            TMShareUtil shareUtil = TMShareUtil.getInstance(this);
            // On success the fragment is told through handleShareCallback.
            shareUtil.shareLink(shareLinkBean, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "===分享成功==");
                    if (h5Fragment != null) {
                        h5Fragment.handleShareCallback();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });

        } else {
            ToastUtils.showToast(this, "不允许分享");
        }
    }
}
