/*
 * Groups static helpers for list screens and title bars. Most methods register binders for one
 * item class on a MultiTypeAdapter, with a linker lambda that returns a binder's position in the
 * to(...) list. Because of that, binder order and the returned numbers must change together.
 * registerAll covers titles, decorations, Information, Plates and DiscoverTitle, while
 * registerRecommend and registerPersonality must be called on their own. The rest size a title bar
 * to the status bar plus 48dp, convert dp to px, send users without a member id to login, and tint
 * views with the stored title text color.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AttentionGridBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerBorderViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutBigTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverCenterTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverDefaultTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverLineBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverOneViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.HorizatalImgBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecoration2Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecorationBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsRectBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.OneLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityImgTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityRightBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityVideoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RenShiBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.SlowLiveBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdMoreHorinBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TvRadioBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TwoLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ZhengKuBinder;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Stateless; every member is static.
 */
public class CommonUtils {

    /**
     * 注册所有的ViewHolder
     */
    public static void registerAll(@NonNull MultiTypeAdapter adapter) {
        registerTitle(adapter);
        registerDecoration(adapter);
        registerInformation(adapter);

        registerPlates(adapter);

        registerDiscoverTitle(adapter);
    }

    /**
     * 注册资讯的item模版
     */
    public static void registerInformation(@NonNull MultiTypeAdapter adapter) {
        // Binder order fixes the linker indices. Four groups hold 0-, 1- and 3-image layouts:
        // plain 0-2, right image 3-5, big image 6-8 and card 9-11. After them come
        // NewsRectBannerBinder 12, ZhengKuBinder 13, RenShiBinder 14, LeaderTitleBinder 15,
        // AdvertisBigBinder 16, AdvertisFlipperBinder 17 and ThirdItemBinder 18.
        adapter.register(Information.class)
                .to(new NewsItem0Binder(),
                        new NewsItem1Binder(),
                        new NewsItem3Binder(),

                        new RightNewsItem0Binder(),
                        new RightNewsItem1Binder(),
                        new RightNewsItem3Binder(),

                        new BigNewsItem0Binder(),
                        new BigNewsItem1Binder(),
                        new BigNewsItem3Binder(),

                        new CardNewsItem0Binder(),
                        new CardNewsItem1Binder(),
                        new CardNewsItem3Binder(),

                        new NewsRectBannerBinder(),

                        new ZhengKuBinder(),
                        new RenShiBinder(),

                        new LeaderTitleBinder(),
                        new AdvertisBigBinder(),
                        new AdvertisFlipperBinder(),
                        new ThirdItemBinder()
                )
                .withLinker((index, data) -> {

                    int result = 0;
                    // Special styles return a fixed index at once and skip the thumbnail count;
                    // SLIDE maps to 17 (AdvertisFlipperBinder) and BIGIMG to 16
                    // (AdvertisBigBinder).
                    if ("jx_banner".equals(data.style)) {
                        return 12;
                    }

                    if ("zhengku".equals(data.style)) {
                        return 13;
                    }

                    if ("renshi".equals(data.style)) {
                        return 14;
                    }

                    if ("leader_classify".equals(data.style)) {
                        return 15;
                    }

                    if ("SLIDE".equals(data.style)) {
                        return 17;
                    }
                    if ("BIGIMG".equals(data.style)) {
                        return 16;
                    }
                    if ("three_image".equals(data.style)) {
                        return 18;
                    }
                    // base index of the layout group; the image count selects the binder within it
                    if ("news_list".equals(data.style)) {
                        result = 0;
                    } else if ("news_right_img".equals(data.style)) {
                        result = 3;
                    } else if ("news_big_img".equals(data.style)) {
                        result = 6;
                    } else if ("news_card".equals(data.style)) {
                        result = 9;
                    }

                    // Example: style "news_right_img" with thumbnail "a.jpg,b.jpg,c.jpg" gives
                    // base 3 and three parts, so 3 + 2 = 5, RightNewsItem3Binder. An unknown style
                    // keeps base 0, and an empty thumbnail adds nothing.
                    String[] split = TextUtils.isEmpty(data.thumbnail) ? null : data.thumbnail.split(",");
                    result = getImageType(result, split);

                    return result;
                });
    }

    /**
     * Adds 0 when there is no list, 1 for at most one part and 2 for two or more, which picks the
     * 0-, 1- or 3-image binder within a group. Every count above two shares the +2 slot.
     */
    private static int getImageType(int result, String[] split) {
        return split == null ? result + 0 : split.length <= 1 ? result + 1 : result + 2;
    }

    /**
     * 注册多模板
     */
    public static void registerPlates(@NonNull MultiTypeAdapter adapter) {


        // Each number the linker returns is a position in this list, from 0 (BannerViewBinder)
        // through 15 (ThirdMoreHorinBinder).
        adapter.register(Plates.Plate.class)
                .to(new BannerViewBinder(),

                        new BannerBorderViewBinder(),
                        new DiscoverOneViewBinder(),

                        new DiscoverViewBinder(), new ExpressViewBinder(),
                        new BannerOutTitleBinder(),

                        new LeftLogoBinder(),
                        new TwoLineHoriBinder(),
                        new OneLineHoriBinder(),

                        new TvRadioBinder(),
                        new HorizatalImgBinder(),
                        new UpFlipperBinder(), new AttentionGridBinder(),
                        new BannerOutBigTitleBinder(), new SlowLiveBinder(),
                        new ThirdMoreHorinBinder())
                .withLinker((index, data) -> {
                    // A missing templateConf or an empty style falls back to index 0,
                    // BannerViewBinder.
                    String plate = data.templateConf == null ? null : data.templateConf.style;
                    int result = 0;
                    if (TextUtils.isEmpty(plate)) return result;

                    // This substring test runs before the exact matches below, so any style
                    // containing news_service is resolved here. The named variants are checked
                    // first, and every other variant is split by service count.
                    if (plate.contains("news_service")) {
                        if ("news_service5".equals(plate)) {
                            result = 6;
                        } else if ("news_service6".equals(plate)) {
                            result = 9;
                        } else if ("news_service7".equals(plate)) {
                            // A null serviceLists counts as 0 items. With 4 or fewer services
                            // news_service7 uses OneLineHoriBinder (8); with more it uses
                            // TwoLineHoriBinder (7).
                            int size = data.serviceLists == null ? 0 : data.serviceLists.size();
                            result = size <= 4 ? 8 : 7;
                        } else {
                            int size = data.serviceLists == null ? 0 : data.serviceLists.size();
                            // Example: news_service3 with 6 services gives 3, DiscoverViewBinder;
                            // with 4 services it gives 2, DiscoverOneViewBinder.
                            result = size <= 4 ? 2 : 3;
                        }
                    } else if ("news_express".equals(plate)) {
                        result = 4;
                    } else if ("news_banner".equals(plate)) {
                        result = 0;
                    } else if ("news_banner2".equals(plate)) {
                        result = 1;
                    } else if ("news_banner3".equals(plate)) {
                        result = 5;
                    } else if ("sliding_banner".equals(plate)) {
                        result = 10;
                    } else if ("roll_up_down".equals(plate)) {
                        result = 11;
                    } else if ("recommend_matrix".equals(plate)) {
                        result = 12;
                    } else if ("news_banner4".equals(plate)) {
                        result = 13;
                    } else if ("slow_live".equals(plate)) {
                        result = 14;
                    } else if ("slide_three_image".equals(plate)) {
                        result = 15;
                    }

                    // Any unlisted style that does not contain news_service also ends at 0.
                    return result;

                });
    }

    /**
     * 注册新闻头部
     */
    public static void registerTitle(@NonNull MultiTypeAdapter adapter) {
        adapter.register(NewsTitle.class, new NewsTitleBinder());
    }

    /**
     * 注册新闻分隔装饰
     */
    public static void registerDecoration(@NonNull MultiTypeAdapter adapter) {
        adapter.register(NewsDecoration.class, new NewsDecorationBinder());
        adapter.register(NewsDecoration2.class, new NewsDecoration2Binder());
    }

    /**
     * 注册发现的标题
     */
    public static void registerDiscoverTitle(@NonNull MultiTypeAdapter adapter) {

        // The linker result is a position here: 0 DiscoverTitleBinder, 1
        // DiscoverCenterTitleBinder, 2 DiscoverLineBinder, 3 DiscoverDefaultTitleBinder.
        adapter.register(DiscoverTitle.class)
                .to(new DiscoverTitleBinder(),
                        new DiscoverCenterTitleBinder(),
                        new DiscoverLineBinder(),
                        new DiscoverDefaultTitleBinder())
                .withLinker((index, entity) -> {
                    // Types 0, 2 and 3 share the center title, 4 is the line, and 5 to 7 use the
                    // default title. Type 1 and any other value fall to DiscoverTitleBinder.
                    if (entity.type == 4){
                        return 2;
                    } else if (entity.type == 2 || entity.type == 3){
                        return 1;
                    } else if (entity.type == 0){
                        return 1;
                    } else if (entity.type == 5 || entity.type == 7 || entity.type == 6){
                        return 3;
                    } else {
                        return 0;
                    }
                });
    }

    /**
     * 注册推荐
     */
    public static void registerRecommend(@NonNull MultiTypeAdapter adapter) {

        adapter.register(RecommendInfo.class)
                .to(new Recommend0Binder(),
                        new Recommend1Binder(),
                        new Recommend3Binder())
                .withLinker((index, data) -> {

                    // The cover string is split on commas: empty gives 0 (Recommend0Binder), one
                    // part gives 1, and two or more give 2 (Recommend3Binder).
                    String[] split = TextUtils.isEmpty(data.getCoverUrl()) ? null : data.getCoverUrl().split(",");
                    return getImageType(0, split);
                });
    }

    /**
     * Looks up the platform dimen status_bar_height by name and returns it in pixels. It returns 0
     * when the id is not found or the lookup throws, so callers get no status-bar padding instead
     * of an error.
     */
    public static float getStatusBarHeight(Context context) {

        try {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                return context.getResources().getDimension(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 沉侵式状态栏
     */
    public static void initTitleBar(Activity activity, View view) {
        TMStatusBarUtil.translucentStatusBar(activity, true);
        // Height is the status bar plus 48dp. For example, a 72px status bar at density 3.0 gives
        // 72 + 144 = 216px; the float height is truncated before adding.
        int statusHeight = (int) getStatusBarHeight(activity) + dip2px(activity.getApplicationContext(),48);
        // Reads the view's existing layout params, so the view must already have them, for example
        // from being inflated into a parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = statusHeight;
        view.setLayoutParams(layoutParams);
        // A stored title-bar bitmap takes precedence; the server theme color is used only when
        // none is stored.
        Bitmap tmTitleBarColor = TMSharedPUtil.getTMTitleBarColor(activity);
        if (tmTitleBarColor != null){
            view.setBackground(new BitmapDrawable(activity.getResources(),tmTitleBarColor));
        }else {
            int themeColor = ServerConfig.getThemeColor(activity);
            view.setBackgroundColor(themeColor);
        }
    }


    /**
     * Multiplies by the display density and adds 0.5, so the cast rounds positive values to the
     * nearest pixel. For example, 14dp at density 2.75 is 38.5 + 0.5 = 39px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns the stored user when it exists with a non-zero member id. Otherwise it starts the
     * login screen and returns null, so callers must null-check the result before use.
     */
    public static TMUser toLogin(Context context){

        TMUser user = null;

        user = TMSharedPUtil.getTMUser(context);
        if (user == null || user.getMember_id() == 0){
            try {
                // Implicit action built from the app's package name, so an activity must declare
                // the action <package>.usercenter.login.
                Intent loginIntent = new Intent(context.getPackageName()+".usercenter.login");
                context.startActivity(loginIntent);
            } catch (Exception e) {
                // If starting the activity throws, for example because nothing handles the action,
                // a short toast asks the user to log in instead.
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }

            return null;
        }

        return user;
    }

    public static void registerPersonality(@NonNull MultiTypeAdapter adapter) {

        adapter.register(PersonalityBean.class)
                .to(new PersonalityTxtBinder(),
                        new PersonalityRightBinder(),
                        new PersonalityVideoBinder(),
                        new PersonalityImgTxtBinder(),
                        new PersonalityBigBinder())
                .withLinker((index, data) -> {
                    // Positions: 0 PersonalityTxtBinder, 1 PersonalityRightBinder, 2
                    // PersonalityVideoBinder, 3 PersonalityImgTxtBinder, 4 PersonalityBigBinder.
                    // Type 5 selects the video binder, type 22 the big binder, and type 32 depends
                    // on its covers; every other type uses text.
                    int result = 0;
                    if (data.getType() == 5){
                        result = 2;
                    } else if (data.getType() == 32){
                        // Type 32 with an empty cover keeps 0, the text binder; one cover part
                        // gives 1 and two or more give 3. Example: "a,b,c" splits into 3 parts, so
                        // the result is 3.
                        if (!TextUtils.isEmpty(data.getCover_url())) {
                            String[] split = data.getCover_url().split(",");
                            if (split.length == 1) {
                                result = 1;
                            } else {
                                result = 3;
                            }
                        }

                    } else if (data.getType() == 22){
                        result = 4;
                    }
                    return result;
                });
    }

    /**
     * Applies the stored title text color to the text. Color.parseColor throws on a missing or
     * unparseable value, and the catch then leaves the current color unchanged.
     */
    public static void setTitleColor(TextView tv){
        try {
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(tv.getContext().getApplicationContext());
            tv.setTextColor(Color.parseColor(tmTitleTextColor));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same stored color, applied as a color filter that tints the image.
     */
    public static void setImageColor(ImageView view){
        try {
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(view.getContext().getApplicationContext());
            view.setColorFilter(Color.parseColor(tmTitleTextColor));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the background with a filled shape in the stored color with a 14dp corner radius;
     * if parsing fails, the old background stays.
     */
    public static void setBgDrawableColor(ViewGroup view){
        try {
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(view.getContext().getApplicationContext());
            int color = Color.parseColor(tmTitleTextColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(dip2px(view.getContext(),14));
            view.setBackground(drawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like setBgDrawableColor, but with square corners.
     */
    public static void setViewBgDrawableColor(View view){
        try {
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(view.getContext().getApplicationContext());
            int color = Color.parseColor(tmTitleTextColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            view.setBackground(drawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
