/*
 * Maps a news category to the Fragment that shows it, and builds that Fragment with its arguments.
 * getFragmentName picks a class name from the category's typeName, url and config style.
 * newInstance instantiates the class named in category.fragmentName, then fills a Bundle according
 * to typeName. Both read the same Category object, and getFragmentName overwrites typeName with
 * "news" when isOther is not 1. After that call, newInstance sends such categories down its
 * default url/plate_id branch.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

public class CategoryHelper {

    public static final String LIVE_FRAGMENT = "com.pelbelio.news.mobile.live_xm.LiveListFragment";
    /**
     * RADIO_FRAGMENT and TV_FRAGMENT name the same class; newInstance tells them apart only by the
     * load_url page it passes in.
     */
    public static final String RADIO_FRAGMENT = "com.pelbelio.news.mobile.live_xm.AgentWebFragment";
    public static final String TV_FRAGMENT = "com.pelbelio.news.mobile.live_xm.AgentWebFragment";
    public static final String NEWS_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPageFragment";
    public static final String NEWS_RECOMMEND = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsRecomentFragment";
    public static final String MATRIX_FOLLOW = "com.ixnevex.matrixnum.ui.AttentionFragment";
    public static final String MATRIX_RECOMMEND = "com.ixnevex.matrixnum.ui.MatrixFragment";
    public static final String SHORT_VIDEO_LIST = "com.ixnevex.matrixnum.ui.ShortVideoListFragment";
    public static final String H5_FRAGMENT = "com.pelnelix.ventures.tm_qing_news.web.H5Fragment";
    public static final String VIDEO_FRAGMENT = "com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment";

    public static final String POLITICAL_INFO = "com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalInfoFragment";

    /** 新闻推荐 */
    public static final String NEW_RECOMMEND = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPersonalityFragment";

    /**
     * Values of Category.typeName matched by both methods; any other value falls to the
     * url/style/plate default path.
     */
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_TV = "tv";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_RECOOMEND = "recommend";

    public static final String TYPE_MATRIX_RECOMMENT = "matrixRecommend";
    public static final String TYPE_MATRIX_FOLLOW = "matrixFollow";
    public static final String TYPE_SHORT_VIDEO= "matrixShortVideo";

    public static final String TYPE_AREA_GOCVERMENT_PLATE = "govermentPlate";
    public static final String TYPE_AREA_INDUSTRY_PLATE = "industryPlate";
    public static final String TYPE_VIDEO = "video";


    /**
     * Returns a fully qualified Fragment class name for Fragment.instantiate. A null or unknown
     * typeName reaches the final branch, since equals is called on the constant. Example: isOther
     * 1 with typeName "industryPlate" gives MATRIX_RECOMMEND, while isOther 0 with a url gives
     * H5_FRAGMENT because typeName becomes "news".
     */
    public static String getFragmentName(PCategory.Category category) {

        // categories not marked as "other" are always treated as plain news
        if (category.isOther != 1){
            // This changes the caller's object, so later readers of typeName, such as newInstance,
            // also see "news".
            category.typeName = "news";
        }
        if (TYPE_LIVE.equals(category.typeName)) {
            return LIVE_FRAGMENT;
        }else if (TYPE_RADIO.equals(category.typeName)){
            return RADIO_FRAGMENT;
        } else if (TYPE_TV.equals(category.typeName)){
            return TV_FRAGMENT;
        } else if (TYPE_RECOOMEND.equals(category.typeName)){
            return NEWS_RECOMMEND;
        }else if (TYPE_MATRIX_RECOMMENT.equals(category.typeName)
                || TYPE_AREA_GOCVERMENT_PLATE.equals(category.typeName)
                || TYPE_AREA_INDUSTRY_PLATE.equals(category.typeName)){
            // The government and industry plate types share the matrix recommend page; newInstance
            // tells them apart with the plate_type argument.
            return MATRIX_RECOMMEND;
        }else if (TYPE_MATRIX_FOLLOW.equals(category.typeName)) {
            return MATRIX_FOLLOW;
        } else if (TYPE_SHORT_VIDEO.equals(category.typeName)){
            return SHORT_VIDEO_LIST;
        }else if (TYPE_VIDEO.equals(category.typeName)){
            return VIDEO_FRAGMENT;
        } else {
            String style = null;
            PCategory.Config config = category.config;
            if (config != null){
                style = category.config.style;
            }
            // A non-empty url wins over the style check, so a "theme" category with a url still
            // opens as an H5 page.
            if (!TextUtils.isEmpty(category.url)) {
                return H5_FRAGMENT;
            }else if (TextUtils.equals("theme",style)){
                return POLITICAL_INFO;
            } else {
                return NEWS_FRAGMENT;
            }
        }

    }

    /**
     * Creates the Fragment named by category.fragmentName and attaches arguments chosen by
     * typeName. It returns null if instantiation throws. If a later step throws, the Fragment
     * comes back without arguments, because every exception is caught and only printed.
     */
    public static Fragment newInstance(Context context, PCategory.Category category) {
        Fragment fragment = null;

        try {
            fragment = Fragment.instantiate(context, category.fragmentName);

            if (TYPE_LIVE.equals(category.typeName)) {
                // live list needs no arguments
            }else if (TYPE_RADIO.equals(category.typeName)){

                Bundle args = new Bundle();
                // Radio and TV both open a web page; only the relative path under
                // ServerConfig.VERSION_URL differs.
                args.putString("load_url", ServerConfig.VERSION_URL + "/application/tvradio/h5/gbList.html");
                fragment.setArguments(args);
            } else if (TYPE_TV.equals(category.typeName)){
                Bundle bundle = new Bundle();
                String url = ServerConfig.VERSION_URL+"/application/tvradio/h5/tvList.html";
                bundle.putString("load_url",url);
                fragment.setArguments(bundle);
            } else if (TYPE_VIDEO.equals(category.typeName)){
                Bundle bundle = new Bundle();
                // Video categories pass otherPlateId, not the plateId used by the default branch.
                bundle.putInt("plate_id",category.otherPlateId);
                fragment.setArguments(bundle);
            } else if (TYPE_AREA_GOCVERMENT_PLATE.equals(category.typeName)
                    || TYPE_AREA_INDUSTRY_PLATE.equals(category.typeName)) {
                Bundle bundle = new Bundle();
                // typeName itself is passed so the shared matrix page can tell government plates
                // from industry plates.
                bundle.putString("plate_type", category.typeName);
                fragment.setArguments(bundle);
            }else {
                // Matches the H5 choice in getFragmentName: a url becomes an EXTERNAL web page,
                // otherwise the category's plateId is passed. Recommend, matrix follow, matrix
                // recommend and short-video types also land here.
                if (!TextUtils.isEmpty(category.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("load_url", category.url);
                    bundle.putBoolean("EXTERNAL",true);
                    fragment.setArguments(bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("plate_id",category.plateId);
                    fragment.setArguments(bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return fragment;

    }
}
