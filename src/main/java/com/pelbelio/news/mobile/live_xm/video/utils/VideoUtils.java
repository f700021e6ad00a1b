/*
 * Static helpers for the video and audio list screens: they register item binders on a
 * MultiTypeAdapter, record user actions through the Tracker singleton, check login, share links
 * and start the module. initModule has to run before the tracking helpers, because it calls
 * Tracker.init and sets the tracked user, and a static flag turns later calls into no-ops. Each
 * tracking helper converts the int video id to a string and passes the module name as the first
 * argument. hookShare links these steps: it may call toLogin, then shares, and on success
 * increments the forward count and calls share to record the platform.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImg0Adapter;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImg1Adapter;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImgVideoAdapter;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioAlbumBinder;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioHoriBinder;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioListBinder;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.common.CountUtils;
import com.pelbelio.news.mobile.live_xm.new_live.viewbinder.Live2BigBinder;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoAdBigBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoBannerBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoFlipperBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoHorizonBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoSmallBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoTitleBinder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.Tracker;
import com.ixnevex.tmkit.dev.track2.model.UserInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class VideoUtils {
    /**
     * Key read from the stored base config JSON to get the app id that is passed to Tracker.init.
     */
    private static final String TRACK_ID_NAME = "android_track_id";



    /**
     * Set only after initModule has run all its setup, so any later call skips every step; being
     * static, it lasts for the life of the process.
     */
    private static boolean sIsInit = false;

    /**
     * 注册title
     */
    public static void registerTitle(@NonNull MultiTypeAdapter adapter) {
        adapter.register(VideoTitle.class, new VideoTitleBinder());
    }

    /**
     * 注册普通的video item
     */
    public static void registerVideoItem(@NonNull MultiTypeAdapter adapter) {
        adapter.register(VideoItem.class, new VideoCardViewBinder());
    }


    /**
     * Returns the stored user when one is logged in; otherwise it tries to open the login screen
     * and returns null, and callers such as hookShare stop on null.
     */
    public static TMUser toLogin(Context context) {

        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // A member id of 0 counts as not logged in, the same as having no stored user.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            try {
                // Implicit intent whose action is the app's package name plus a fixed suffix, so
                // an activity must declare that action for the login screen to open.
                Intent i = new Intent(context.getPackageName() + ".usercenter.login");
                context.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        return tmUser;

    }


    /**
     * 注册有图,横版,banner card
     *
     * @param adapter
     */
    public static void registerPlate(@NonNull MultiTypeAdapter adapter) {
        // One VideoPlate class maps to three binders, and the linker's return value is the index
        // into the to(...) list.
        adapter
                .register(VideoPlateResult.VideoPlate.class)
                .to(
                        new VideoBannerBinder(),
                        new VideoHorizonBinder(),
                        new AudioHoriBinder()

                )
                .withLinker((position, data) -> {

                    // Example: style "horizontal" returns 1, so VideoHorizonBinder draws the
                    // plate, and "video_bigimg" returns 2, so AudioHoriBinder draws it.
                    switch (data.templateConf.style) {
                        case "banner":
                            return 0;
                        case "horizontal":
                            return 1;
                        case "video_bigimg":
                            return 2;
                    }
                    // Any other style falls back to the banner binder.
                    return 0;
                });
    }


    /**
     * 注册VideoItem card
     *
     * @param adapter
     */
    public static void registerItem(@NonNull MultiTypeAdapter adapter, AudioCardViewBinder.AudioCardListener audioCardListener) {
        // Seven binders for VideoItem; the linker returns an index into this list, chosen from the
        // item's style string and, for list or card, from its type.
        adapter
                .register(VideoItem.class)
                .to(
                        new VideoCardViewBinder(),
                        new VideoSmallBinder(),
                        new AudioCardViewBinder(audioCardListener),
                        new VideoFlipperBinder(),
                        new VideoAdBigBinder(),
                        new AudioAlbumBinder(),
                        new AudioListBinder()
                )
                .withLinker((position, data) -> {

                    // A list or card item of type 2 uses the audio card that holds the listener
                    // passed in; these styles with any other type reach the final return and use
                    // VideoCardViewBinder.
                    if ("list".equals(data.style) || "card".equals(data.style)) {
                        if (data.getType() == 2) {
                            return 2;
                        }
                    } else if ("small".equals(data.style)) {
                        return 1;
                    } else if ("SLIDE".equals(data.style)) {
                        // Style names are compared case-sensitively, so only the exact spellings
                        // here select a binder.
                        return 3;
                    } else if ("BIGIMG".equals(data.style)) {
                        return 4;
                    } else if ("video_zj".equals(data.style)) {
                        return 5;
                    } else if ("video_list".equals(data.style)) {
                        return 6;
                    }
                    // An unknown or null style also lands here and uses VideoCardViewBinder.
                    return 0;
                });
    }

    /**
     * Picks one of three graphic binders from the kinds of content an item holds; every binder
     * gets the same callback and module name.
     */
    public static void registerGraphic(@NonNull MultiTypeAdapter adapter, String moduleName, GraphicCallBack callBack) {
        adapter.register(GraphicInfo.class)
                .to(new LiveImg0Adapter(callBack, moduleName),
                        new LiveImg1Adapter(callBack, moduleName),
                        new LiveImgVideoAdapter(callBack, moduleName))
                .withLinker((index, data) -> {
                    // Stays 0 when the content list is empty or holds no entry of type 2, 3 or 4.
                    int graphicType = 0;
                    // The first matching entry decides and the loop stops: types [1, 3, 2] give 2,
                    // because the type 3 entry comes before the type 2 one.
                    for (int i = 0; i < data.getContent().size(); i++) {
                        GraphicInfo.ContentBean contentBean = data.getContent().get(i);
                        if (contentBean.getType() == 2) {
                            graphicType = 1;
                            break;
                        } else if (contentBean.getType() == 3 || contentBean.getType() == 4) {
                            graphicType = 2;
                            break;
                        }
                    }
                    return graphicType;
                });
    }

    /****
     * 直播
     * @param adapter
     */
    public static void registerLive(@NonNull MultiTypeAdapter adapter) {
        // There is a single binder, so the linker always returns 0.
        adapter.register(Live2Details.class)
                .to(new Live2BigBinder())
                .withLinker((index, data) -> 0);
    }

    /**
     * 点赞
     */
    public static void hookPraise(boolean praise, int videoId, String moduleName) {
        // true records a like and false records its removal; the third argument is always null
        // here.
        if (praise) {
            Tracker.getInstance().like(moduleName, String.valueOf(videoId), null);
        } else {
            Tracker.getInstance().disLike(moduleName, String.valueOf(videoId), null);
        }
    }

    /**
     * 收藏
     */
    public static void hookStar(boolean isStar, int videoId, String moduleName) {
        if (isStar) {
            Tracker.getInstance().collect(moduleName, String.valueOf(videoId), null);
        } else {
            Tracker.getInstance().disCollect(moduleName, String.valueOf(videoId), null);
        }
    }

    /**
     * 分享
     */
    public static void hookShare(Context ctx, VideoItem videoItem, String moduleName) {
        // A null item ends the call without a toast or a login prompt.
        if (null == videoItem) {
            return;
        }
        // Items with is_login equal to 1 need a logged-in user; otherwise toLogin opens the login
        // screen and the share stops.
        if (videoItem.getIs_login() == 1 && toLogin(ctx) == null) {
            return;
        }
        // Only items whose is_reprint is exactly 1 can be shared; any other value shows a toast.
        if (videoItem.getIs_reprint() != 1) {
            ToastUtil.showToast("此视频不可分享");
            return;
        }
        String url = videoItem.getShare_url();
        AppConfig.Config config = AppConfiger.getInstance().getConfig(ctx);
        // The configured share logo is used in place of the video's own thumbnail when the config
        // exists and the logo is non-empty.
        String thumbUrl = (config != null && !TextUtils.isEmpty(config.shareLogo)) ? config.shareLogo : videoItem.getThumbnail();
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setThumb(thumbUrl);
        String videoIntro = videoItem.getVideo_intro();
        // A null or empty intro is replaced by the title with a leading space.
        tmLinkShare.setDescription(TextUtils.isEmpty(videoIntro) || "".equals(videoIntro) ? (" " + videoItem.getVideo_title()) : videoIntro);
        tmLinkShare.setTitle("  " + videoItem.getVideo_title());
        tmLinkShare.setUrl(url);
        // Only onComplete does anything, so the forward count and the share event are recorded
        // only after a successful share; errors and cancels are ignored.
        TMShareUtil.getInstance(ctx).shareLink(tmLinkShare, new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("info", "====分享成功===");
                // Increments the item's forward_num counter, then records the share with the
                // platform's name as the share way.
                IncVideoUtils.incVideoScan(ctx, videoItem.getVideo_id(), "forward_num");
                share(videoItem.getVideo_id(), platform.getName(), moduleName);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    /**
     * 分享
     */
    public static void share(int videoId, String shareWay, String moduleName) {
        // Also callable directly, so the share way is any string the caller passes, such as the
        // platform name sent by hookShare.
        Tracker.getInstance().share(moduleName, String.valueOf(videoId), shareWay, null);
    }

    /**
     * 曝光
     */
    public static void trackShow(int videoId, String moduleName) {
        Tracker.getInstance().showItem(moduleName, String.valueOf(videoId), null);
    }

    /**
     * 查看详情
     */
    public static void trackShowDetails(int videoI, String moduleName, String isLoginlDavId) {
        // Unlike the like, collect, comment and complaint helpers, this passes the caller's third
        // argument through instead of null.
        Tracker.getInstance().showDetail(moduleName, String.valueOf(videoI), isLoginlDavId);
    }

    /**
     * 取消查看详情
     */
    public static void disDetails(int videoI, String moduleName, String isLoginlDavId) {
        Tracker.getInstance().disDetail(moduleName, String.valueOf(videoI), isLoginlDavId);
    }

    /**
     * 评论
     */
    public static void addComment(int videoI, String moduleName) {
        Tracker.getInstance().addComment(moduleName, String.valueOf(videoI), null);
    }

    /**
     * 投诉
     */
    public static void complaint(int videoI, String moduleName) {
        Tracker.getInstance().complaint(moduleName, String.valueOf(videoI), null);
    }

    /**
     * 播放
     */
    public static void playVideo(int videoId, String moduleName, String isLoginlDavId) {
        Tracker.getInstance().playVideo(moduleName, String.valueOf(videoId), isLoginlDavId);
    }

    /**
     * 停止播放
     */
    public static void stopVideo(int videoId, String moduleName, String isLoginlDavId) {
        Tracker.getInstance().stopVideo(moduleName, String.valueOf(videoId), isLoginlDavId);
    }

    /**
     * 设置用户信息
     */
    public static void setUser(Context context) {
        // Does nothing when no user is stored, so the tracker keeps whatever user it had before.
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.userCode = String.valueOf(user.getMember_id());
            userInfo.userName = user.getMember_nickname();
            userInfo.realName = user.getMember_real_name();
            userInfo.status = String.valueOf(user.getStatus());
            userInfo.email = user.getEmail();
            userInfo.mobile = user.getMobile();
            userInfo.headPic = user.getHead_pic();
            userInfo.deleted = String.valueOf(user.getDeleted());
            // Sex defaults to 2 and becomes 1 only when the stored value is the string "1"; null,
            // "0" or "2" all give 2.
            userInfo.sex = 2;
            if (TextUtils.equals(user.getSex(), "1")) {
                userInfo.sex = 1;
            }
            Tracker.getInstance().setUser(userInfo);
        }
    }

    /**
     * 初始化module
     */
    public static void initModule(Context context) {
        // Guard that makes the player, devkit, count upload and tracker set up once per process.
        if (!sIsInit) {
            // Selects the Exo2 player manager as the video player backend before any player is
            // created.
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            TmDevkit.init(context);
            CountUtils.upload(context);
            // Stays null when the config has no track id or when reading the config throws.
            String trackAppId = null;
            try {
                String baseConfig = TMSharedPUtil.getTMBaseConfigString(context);
                // A missing or malformed config makes this line or the next throw; the catch lets
                // startup continue with a null id.
                JsonObject json = new Gson().fromJson(baseConfig, JsonObject.class);
                if (json.has(TRACK_ID_NAME)) {
                    trackAppId = json.get(TRACK_ID_NAME).getAsString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Tracker has to be initialised before setUser, which calls Tracker.getInstance().
            Tracker.init(context, trackAppId);
            setUser(context);
            // Set last, so if a step above throws an unchecked exception, the next call runs every
            // step again.
            sIsInit = true;
        }
    }
    /**
     * 进入全屏
     */
    public static void videoInFull(int videoId, String moduleName, String isLoginlDavId) {
        Tracker.getInstance().videoInFull(moduleName, String.valueOf(videoId), isLoginlDavId);
    }
    /**
     * 取消全屏
     */
    public static void videoOutFull(int videoId, String moduleName, String isLoginlDavId) {
        Tracker.getInstance().videoOutFull(moduleName, String.valueOf(videoId), isLoginlDavId);
    }
    /**
     * 暂停音频
     */
    public static void closeAudio() {
        // Asks for the player instance only after isInitialize() reports true, and pauses only
        // while audio is playing.
        if(MusicPlayer.isInitialize()){
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            }
        }
    }
}
