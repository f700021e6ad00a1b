/*
 * Drives the extra UI of the full-screen player: the pause and corner ad overlays, a favorite
 * toggle, screenshot sharing, and a scrolling comment overlay drawn with DanmakuFlameMaster. init
 * binds views from the player, wires the click handlers and locks rotation. setParam stores the
 * video item, shows its favorite state and calls loadDanmuData. That method fetches the first page
 * of comments with RxJava, copies their text into mListDanmu and rebuilds the overlay through
 * initDanmaku. When the danmaku view reports it is prepared, it starts hidden and paused while the
 * comments are queued 1.5 seconds apart, and the danmu checkbox shows or hides it.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.BitmapUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class FullPlayerDelegate extends BasePlayerDelegate {

    public static int sLayoutId = R.layout.fc_layout_full_player;

    private DanmakuView mDmView;

    private CheckBox mCbDM;
    private CheckBox mCbStar; //收藏

    private DanmakuContext mDanmakuContext;

    private BaseDanmakuParser mParser;
    /**
     * Empty proxy handed to SpannedCacheStuffer in initDanmaku, so no per-item preparation or
     * resource cleanup happens when items are drawn or dropped.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    /**
     * Built once with two resolver factories; addDanmaku uses it to turn comment text into spanned
     * text whose emoticon images are sized to the line height.
     */
    private XEmoticon xEmoticon;

    /**
     * Comment texts queued once the danmaku view is prepared; setListDanmu replaces its contents
     * but keeps this same list instance.
     */
    private List<String> mListDanmu;
    private PlayerLoadingView loadingView;
    private Context mContext;
    private VideoItem mParam;

    public FullPlayerDelegate(Context context) {
        super(context);
        mContext = context;
        mListDanmu = new ArrayList<>();
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
        // Parser yields an empty Danmakus, so the view starts with nothing and every item arrives
        // later through addDanmaku.
        mParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
    }

    private OrientationUtils mOrientationUtils;
    private View mPauseLayout;
    private View mWaterLayout;

    @Override
    protected void init(final Context context, final FcPlayer player) {
        // Views must be looked up before the listeners below use them; the ad click handlers read
        // player.pauseExternal and player.waterExternal at click time, not at init time.
        mDmView = player.findViewById(R.id.dm_view);
        mCbDM = player.findViewById(R.id.cb_danmu);
        mCbStar = player.findViewById(R.id.cb_star);
        mPauseLayout = player.findViewById(R.id.pause_video_ad_layout);
        mWaterLayout = player.findViewById(R.id.water_ad_layout);
        loadingView = player.findViewById(R.id.loading_constom);
        ((TextView) mPauseLayout.findViewById(R.id.text_close_ad)).setOnClickListener(view -> {
            mPauseLayout.setVisibility(View.GONE);
        });
        mPauseLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ExternalH5Activity.class);
            intent.putExtra("h5_url", player.pauseExternal);
            mContext.startActivity(intent);
            mPauseLayout.setVisibility(View.GONE);
        });
        ((TextView) mWaterLayout.findViewById(R.id.text_remark_close_ad)).setOnClickListener(view -> {
            mWaterLayout.setVisibility(View.GONE);
        });
        // Tapping the pause ad opens its link and hides that overlay, while tapping the corner ad
        // opens its link but leaves it on screen.
        mWaterLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ExternalH5Activity.class);
            intent.putExtra("h5_url", player.waterExternal);
            mContext.startActivity(intent);
        });
        player.findViewById(R.id.full_portrait_cut_ib).setOnClickListener(v -> {
            shotImage(player);
        });
        player.findViewById(R.id.iv_share).setOnClickListener(view -> player.onShare());
        mCbStar.setOnClickListener(view ->{
            player.onStar(mCbStar);
        });
        mCbDM.setOnClickListener(v -> {
            // Checked means show: drawing resumes only if the view is hidden, and the open icon is
            // tinted with the server theme color; unchecked pauses drawing and shows the untinted
            // close icon.
            if (mCbDM.isChecked()) {
                if (!mDmView.isShown()) {
                    mDmView.showAndResumeDrawTask(0L);
                }


                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_danmu_open);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first or the icon would have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                drawable.setColorFilter(ServerConfig.getThemeColor(context) ,PorterDuff.Mode.SRC_ATOP);
                mCbDM.setCompoundDrawables(null, null, drawable, null);
                mCbDM.setCompoundDrawablePadding(4);
            } else {
                if (mDmView.isShown()) {
                    mDmView.hideAndPauseDrawTask();
                }
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_danmu_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCbDM.setCompoundDrawables(null, null, drawable, null);
                mCbDM.setCompoundDrawablePadding(4);
            }
        });
        // The orientation helper follows neither the system rotation setting nor its own listener,
        // keeping the screen orientation fixed.
        mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(context), player);
        //不能转屏
        mOrientationUtils.setRotateWithSystem(false);
        mOrientationUtils.setEnable(false);
    }

    @Override
    protected void changeUiToNormal() {

    }

    @Override
    protected void changeUiToPreparingShow() {
    }

    @Override
    protected void hideCustomLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stop();
        }
    }

    @Override
    protected void showCustomLoading() {
        // Hiding first stops any running loading animation, so start is not called on one that is
        // already running.
        hideCustomLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    @Override
    protected void setParam(VideoItem param) {
        // The item is stored and its comments requested before the favorite state is shown; a null
        // item or star id 0 shows the plain icon unchecked and stops there.
        mParam = param;
        loadDanmuData();//加载弹幕

        if(mParam == null || mParam.getStar_id() == 0){
            mCbStar.setChecked(false);
            try {
                Drawable d = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect);
                mCbStar.setBackground(d);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        mCbStar.setChecked(true);
        try {
            // The pressed icon is tinted with the stored theme color; if the color string cannot
            // be parsed the exception is printed and the background stays as it was, though the
            // box is already checked.
            int tmThemeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(mCbStar.getContext().getApplicationContext()));
            Drawable d = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect_pressed);
            d.setColorFilter(tmThemeColor, PorterDuff.Mode.SRC_ATOP);
            mCbStar.setBackground(d);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the comment-request subscriptions made in loadDanmuData so release can clear them.
     */
    private Disposables mDisposables = new Disposables();

    @Override
    protected void release() {
        // Subscriptions are cleared before the danmaku view is released; mDmView is null
        // afterwards, so no danmaku method may run after this call.
        mDisposables.clear();
        mDmView.release();
        mDmView = null;
    }

    @Override
    protected void showPauseAd(String url, String external) {
        // Makes the pause overlay visible and loads the image URL into it with Glide; the link
        // opened on tap comes from player.pauseExternal.
        mPauseLayout.setVisibility(View.VISIBLE);
        ImageView imageView = mPauseLayout.findViewById(R.id.image_ad);
        Glide.with(mPauseLayout).load(url).into(imageView);
    }

    @Override
    protected void hidePauseAD() {
        // The null check lets this run before init has bound the layout.
        if (mPauseLayout != null) {
            mPauseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showWaterAd(String url, String external) {
        // Same as the pause ad but for the corner overlay, which only its close text hides.
        mWaterLayout.setVisibility(View.VISIBLE);
        ImageView imageView = mWaterLayout.findViewById(R.id.image_remark_ad);
        Glide.with(mWaterLayout).load(url).into(imageView);
    }

    @Override
    protected void enableListMode() {

    }

    void shotImage(final StandardGSYVideoPlayer player) {
        // Captures the current video frame asynchronously; a null bitmap is ignored, otherwise it
        // is saved and passed on for sharing.
        player.taskShotPic(new GSYVideoShotListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    sharePic(player.getContext(), bitmap);
                }
            }
        });
    }

    /**
     * 分享需要分享的图片
     */
    private void sharePic(Context context, Bitmap bp) {
        // Saved as a JPEG named after the current time in milliseconds under Pictures/Screenshots
        // in external storage; a null path from the save means nothing is shared.
        if (bp != null) {
            //截屏的图片路径
            String picpath = BitmapUtils.saveBitmap(
                    context,
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots",
                    System.currentTimeMillis() + ".jpg",
                    bp);
            if (picpath != null) {
                TMPictureShare tmPictureShare = new TMPictureShare();
                tmPictureShare.setContent(picpath);
                TMShareUtil.getInstance(context).shareImagePath(tmPictureShare);
            }
        }
    }

    //-------------------------------弹幕相关--------------------------------------------

    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling items are limited to five lines at once, and overlapping is
        // prevented for scrolling and top-fixed items.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // Stroke outline of width 3, no merging of duplicate texts, speed and text size scaled by
        // 1.2, and a margin of 5 between items; SpannedCacheStuffer lets the text carry emoticon
        // images.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)  // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(5);
        // Only prepared does work; the other callbacks are left empty.
        mDmView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {
                // Drawing is started and then at once hidden and paused, so the overlay stays off
                // until the danmu checkbox is checked, while the stored comments are still queued
                // on its timeline.
                FullPlayerDelegate.this.mDmView.start();
                //弹幕准备绘制后，默认关闭弹幕
                FullPlayerDelegate.this.mDmView.hideAndPauseDrawTask();
    
                generateSomeDanmaku(mListDanmu);
            }
        });
        mDmView.prepare(mParser, mDanmakuContext);
        mDmView.showFPS(false);
        mDmView.enableDanmakuDrawingCache(true);
    }

    /**
     * 将列表内容依次添加为弹幕，每条间隔1.5秒
     */
    private void generateSomeDanmaku(List<String> list) {
        // A null list adds nothing; an empty list starts a thread that adds nothing.
        if (list == null) {
            return;
        }
        // Items are added off the main thread, with item i timed i × 1500 ms after the view's
        // current time, so three comments at time 10000 land at 10000, 11500 and 13000.
        new Thread(() -> {
            for (int i = 0; i < list.size(); i++) {
                addDanmaku(list.get(i), this.mDmView.getCurrentTime() + i * 1500);
            }
        }).start();
    }


    public void addDanmaku(String str, Long time) {
        // Each item scrolls right to left in white 20sp text with padding 5 and shadow color 0; a
        // null time places it at the view's current time.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        danmaku.setTime(time == null ? mDmView.getCurrentTime() : time);
        String content = str;
        // Emoticon parsing gets the font height for the same text size, so inline images line up
        // with the text.
        danmaku.text = xEmoticon.parserContent(mContext, content, getFontHeight(danmaku.textSize));
        mDmView.addDanmaku(danmaku);

    }

    /**
     * Rounds to the nearest pixel: 20sp at scaledDensity 1.33 gives 26.6 + 0.5 = 27.1, cast to 27.
     */
    public int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Line height is the font's bottom minus its top, rounded up, measured with a fresh Paint at
     * the given size.
     */
    private static int getFontHeight(float surface_100) {
        Paint p = new Paint();
        p.setTextSize(surface_100);

        Paint.FontMetrics fm = p.getFontMetrics();
        //文字高度 = bottom - top
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 加载弹幕数据
     */
    public void loadDanmuData() {
        // Without a video item no request is made.
        if (mParam == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Requests page 1 with a page size of 99 and status 1 for this video; the logged-in member
        // id is added only when it is non-zero.
        params.put("index", 1);
        params.put("page_size", 99);
        params.put("video_id", mParam.getVideo_id());
        params.put("status", 1);
        // 登录后传登录人id，未登录不传
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            params.put("login_member_id", tmUser.getMember_id());
        }


        // Network work runs on a new thread, and results are handled on the main thread.
        Disposable disposable = Api.getInstance().service.getFirstVideoComment(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoCommentResultApi -> {

                            // A null response, data or list, or an empty list, returns early and
                            // leaves the existing list and overlay untouched.
                            if (videoCommentResultApi == null || videoCommentResultApi.getData() == null)
                                return;

                            if (videoCommentResultApi.getData().getList() == null)
                                return;

                            if (videoCommentResultApi.getData().getList().isEmpty()) {
                                return;
                            }
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < videoCommentResultApi.getData().getList().size(); i++) {
                                list.add(videoCommentResultApi.getData().getList().get(i).getComment_content());
                            }
                            setListDanmu(list);


                            // The view is released and rebuilt on each successful load, so a
                            // repeated load replaces the overlay rather than preparing it twice;
                            // errors are only printed.
                            mDmView.release();
                            initDanmaku();
                        }
                        , Throwable::printStackTrace);
        mDisposables.add(disposable);

    }

    private void setListDanmu(List<String> listDanmu) {
        // Null or empty input is ignored, so the last non-empty list is kept.
        if (listDanmu == null || listDanmu.isEmpty()) {
            return;
        }

        mListDanmu.clear();
        mListDanmu.addAll(listDanmu);
    }

    @Override
    protected void setTimeAndCount(String count, String time) {

    }
}
