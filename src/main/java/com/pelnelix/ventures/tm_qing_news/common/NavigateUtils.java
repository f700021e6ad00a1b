/*
 * Routes a tapped information or recommendation item to the matching screen and supplies the
 * category label shown beside it. navigate checks for an external url first, then dispatches on
 * the numeric type and, for types 0 and 3, on a module-name string. It ends in H5Activity, the
 * photo gallery activity, TMNewsNavigateActivity, or a reflective call into a helper class loaded
 * by name. getNavigateType and getRecommendType repeat part of the same decisions and return a
 * Type with a label and icon, or null when no label applies.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

public class NavigateUtils{
    // 信息上\轮播跳转统一入口
    public static void navigate(Context context, Information info) {
        // Order matters here. A non-empty url wins over every type; after that, type 0 branches on
        // moduleName and type 3 on bannerModuleName. A type-0 item whose moduleName matches none
        // of the listed names, and any type outside 0 to 3, opens nothing. Null information is
        // logged and ignored rather than thrown.
        if (info == null) {
            Logger.e("navigate information is null");
            return;
        }
        // 外链
        if (!TextUtils.isEmpty(info.url)) {
            String title = info.informationTitle;
            String content = info.intro;
            String url = info.url;
            String image = info.thumbnail;
            navigate2ExternalH5(context, title, content, url, image, info.informationId);
            // The footprint is recorded after the external page is started, under the
            // "fcinformation" module name and the item's own information id.
            FootprintUtils.addExtUrlFootprint(context, info.informationId, "fcinformation", url);
            return;
        }
        if (info.type == 0) {
            if ("fcvideo".equals(info.moduleName)) {
                navigate2Video(context, info.used_id);
                return;
            } else if ("fcvideo_theme".equals(info.moduleName)) {
                navigate2AudioAlbum(context, info.used_id);
                return;
            } else if ("fcfind".equals(info.moduleName)) {
                TMNewsNavigateActivity.navigate2Service(context, info.used_id, info.informationId);
                return;
            } else if ("fcinformation_theme".equals(info.moduleName)) {
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
                return;
            } else if ("fslive".equals(info.moduleName)) {
                LiveModuleInfo liveModuleInfo = info.moduleInfo;
                // Live items need the nested module info for the share url and live id; without
                // it, only a toast is shown.
                if (liveModuleInfo != null) {
                    navigate2Live(context, liveModuleInfo.share_url, liveModuleInfo.id);
                } else {
                    ToastUtils.showToast(context, "直播内容为空");
                }
                return;
            }
        } else if (info.type == 1) {
            navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
        } else if (info.type == 2) {
            // The gallery is opened by information id, with the module id fixed to 1.
            navigate2Pic(context, info.informationId, 1);
        } else if (info.type == 3) {
            // Banner items dispatch on the banner-specific fields. For "fcinformation",
            // bannerUsedType splits the route: 2 opens the gallery and 1 opens H5.
            if ("fcvideo".equals(info.bannerModuleName)) {
                navigate2Video(context, info.bannerUsedId);
                return;
            } else if ("fcfind".equals(info.bannerModuleName)) {
                TMNewsNavigateActivity.navigate2Service(context, info.bannerUsedId, info.informationId);
                return;
            } else if ("fcinformation".equals(info.bannerModuleName) && info.bannerUsedType == 2) {
                navigate2Pic(context, info.bannerUsedId, 1);
                return;
            } else if ("fcinformation".equals(info.bannerModuleName) && info.bannerUsedType == 1) { //H5文章，也算信息列表
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
                return;
            } else if ("fcinformation_theme".equals(info.bannerModuleName)) {
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
                return;
            }
            // Reached when no banner module name above matched, so a type-3 item always opens
            // something.
            navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
        }
    }

    /**
     * Mirrors the branches of navigate that lead to video, gallery or topic content and returns a
     * label with its mipmap icon. Everything else, including type 1 and "fcfind" items, gets null,
     * so callers such as LabelHelper must handle null.
     */
    public static Type getNavigateType(Information info) {
        if (info.type == 0) {
            if ("fcvideo".equals(info.moduleName)) {
                return new Type("视频", R.mipmap.tm_qing_news_shipin);
            } else if ("fcinformation_theme".equals(info.moduleName)) {
                return new Type("专题", R.mipmap.tm_qing_news_zhuanti);
            }
        } else if (info.type == 2) {
            return new Type("图集", R.mipmap.tm_qing_news_tuji);
        } else if (info.type == 3) {
            if ("fcvideo".equals(info.bannerModuleName)) {
                return new Type("视频", R.mipmap.tm_qing_news_shipin);
            } else if ("fcinformation".equals(info.bannerModuleName) && info.bannerUsedType == 2) {
                return new Type("图集", R.mipmap.tm_qing_news_tuji);
            } else if ("fcinformation_theme".equals(info.bannerModuleName)) {
                return new Type("专题", R.mipmap.tm_qing_news_zhuanti);
            }
        }
        return null;
    }

    /**
     * A null or empty intro falls back to the title, so the H5 page always receives some content
     * text. The three H5 helpers differ only in which H5Activity start method they call.
     */
    public static void navigate2H5(Context context, String title, String content, String url, String image, int informationId) {
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            content = title;
        }
        H5Activity.startH5(context, title, url, content, image, informationId);
    }

    public static void navigate2RecommendH5(Context context, String title, String content, String url, String image, int informationId) {
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            content = title;
        }
        H5Activity.startRecommendH5(context, title, url, content, image, informationId);
    }

    public static void navigate2ExternalH5(Context context, String title, String content, String url, String image, int informationId) {
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            content = title;
        }
        H5Activity.startExternalH5(context, title, url, content, image, informationId);
    }

    /**
     * The ids travel as the "information_id" and "information_type" extras; every caller in this
     * class passes 1 as moduleId.
     */
    public static void navigate2Pic(Context context, int id, int moduleId) {
        Intent intent = new Intent(context, TMNewsPhotosActivity.class);
        intent.putExtra("information_id", id);
        intent.putExtra("information_type", moduleId);
        context.startActivity(intent);
    }

    /**
     * The helper class is resolved by name at runtime, so this module has no compile-time
     * dependency on it. Any failure, from a missing class or method to an exception inside the
     * call, is printed and shown as a short toast instead of propagating. The audio and live
     * helpers below follow the same pattern.
     */
    public static void navigate2Video(Context context, int videoId) {
        try {
            java.lang.reflect.Method method = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil").getMethod("startVideoActivity", Context.class, int.class);
            method.invoke(method, context, videoId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigate2AudioAlbum(Context context, int albumId) {
        try {
            java.lang.reflect.Method method = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil").getMethod("startAudioActivity", Context.class, int.class);
            method.invoke(method, context, albumId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "专辑跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Item type 1 opens a recommend-style H5 page, with the title also used as content. Type 2
     * opens the gallery, type 4 opens the video, and any other item type does nothing.
     */
    public static void recommNnavigate(Context context, RecommendInfo recommendInfo) {
        if (recommendInfo.getItemType() == 1) {
            navigate2RecommendH5(context, recommendInfo.getTitle(), recommendInfo.getTitle(), recommendInfo.getUrl(), recommendInfo.getCoverUrl(), recommendInfo.getItemId());
        } else if (recommendInfo.getItemType() == 2) {
            navigate2Pic(context, recommendInfo.getItemId(), 1);
        } else if (recommendInfo.getItemType() == 4) {
            navigate2Video(context, recommendInfo.getItemId());
        }
    }

    private static void navigate2Live(Context context, String url, int liveId) {
        try {
            java.lang.reflect.Method method = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil").getMethod("startLiveH5Activity", Context.class, String.class, int.class);
            method.invoke(method, context, url, liveId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "直播跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Labels only video (4) and gallery (2) items, matching the non-H5 branches of
     * recommNnavigate; type 1 and unknown types get null.
     */
    public static Type getRecommendType(RecommendInfo recommendInfo) {
        if (recommendInfo.getItemType() == 4) {
            return new Type("视频", R.mipmap.tm_qing_news_shipin);
        } else if (recommendInfo.getItemType() == 2) {
            return new Type("图集", R.mipmap.tm_qing_news_tuji);
        }
        return null;
    }

    /**
     * Holds the label text and its mipmap resource id. The constructor is package-private, so
     * instances are created only within this package.
     */
    public static class Type {
        public String name;
        public int resId;

        Type(String name, int res) {
            this.resId = res;
            this.name = name;
        }
    }
}
