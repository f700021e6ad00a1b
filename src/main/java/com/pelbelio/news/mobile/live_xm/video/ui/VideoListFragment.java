/*
 * Shows one plate's feed of video and audio items in a 6-span grid with pull-to-refresh and
 * load-more, and drives the shared music player for audio cards. A refresh calls
 * getVideoFirstList, and handleSrc flattens the returned plates into adapter Items. handleSrc also
 * records the last plate's id, page size and style, and loadMore later uses them to page
 * getVideoMoreList and append to the same Items. A one-shot location fix supplies areaCode for
 * both requests. rootView is kept across view recreation, and needBuild decides whether
 * onViewCreated builds everything or only re-registers the music player listeners removed in
 * onDestroyView. Player callbacks redraw the list only while the player holds this plate's list,
 * whose id is "video_" plus mPlateId.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.helper.OnFragmentBack;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.ServiceConfigResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.pelbelio.news.mobile.live_xm.view.NewsRectBannerSpace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.PlayController;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class VideoListFragment extends LazyFragment implements OnFragmentBack, AudioCardViewBinder.AudioCardListener, BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnStatusChangeListener {

    private static final String TAG = VideoListFragment.class.getCanonicalName();

    /**
     * Span sizes come from this total. "small" items take 3 (two per row), "video_zj" items take 2
     * (three per row), and everything else takes all 6.
     */
    private static final int SPAN_COUNT = 6;
    private static final String PLATE_ID = "plate_id";
    private int mPlateId;
    /**
     * True only when onCreateView had to inflate a new rootView. On a reused view, onViewCreated
     * skips setup and loadLazyData refreshes only if the list is empty.
     */
    private boolean needBuild;
    private View rootView;

    private Disposables mDisposables = new Disposables();
    private MultiTypeAdapter mAdapter;
    private NewsRectBannerSpace bannerSpace;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private GridLayoutManager mLayoutManager;
    /**
     * Overwritten by handleSrc from the last plate's templateConf.limit and sent as the load-more
     * page size.
     */
    private int PAGE_SIZE = 10;
    /**
     * Starts at 2 because the first page comes from getVideoFirstList. It is reset to 2 on each
     * refresh and advanced after each successful load-more.
     */
    private int mPage = 2;

    /**
     * Stays -1 until handleSrc sees a valid result. It is the plate that load-more pages through.
     */
    private int morePlateId = -1;
    private static final int QUERY_STATE = 1;
    private AMapLocationClient mLocationClient;
    /**
     * Null until the first location callback, so requests sent before a fix carry null. It becomes
     * "0" when the fix fails.
     */
    private String areaCode;
    /**
     * Holds the style of the last plate processed by handleSrc, and loadMore applies it to every
     * appended item.
     */
    private String mMoreStyle;
    /**
     * Running count of "small" items, so appended small items continue the numbering. For example,
     * a small plate of 4 items gets indices 0 to 3 and sets this to 4. A load-more page of 10 then
     * gets 4 to 13 and leaves 14.
     */
    private int mSmallStyleIndex = 0;

    @Override
    protected void loadLazyData() {
        // A freshly built view always starts a refresh. autoRefresh fires the refresh listener,
        // which calls getFirstData.
        if (needBuild) {
            mRefreshLayout.autoRefresh();
            return;
        }
        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives onDestroyView, so a second onCreateView returns the same view tree,
        // adapter and data.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.fragement_list_video_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!needBuild) {
            // onDestroyView unregistered these, so a reused view must register them again.
            // Everything else is already set up.
            MusicPlayer.getInstance().registerMusicChangeListener(this);
            MusicPlayer.getInstance().registerStatusChangeListener(this);
            return;
        }
        // The layout's root view is the refresh layout itself.
        mRefreshLayout = (SmartRefreshLayout) view;
        mRecyclerView = view.findViewById(R.id.recycle_view);
        initLocation();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A plate id of 0, or a missing one, falls back to the plantId inside the
            // "json_parameter" string. Exceptions from Gson or parseInt are caught and printed,
            // and mPlateId stays 0.
            mPlateId = bundle.getInt(PLATE_ID, 0);
            //如果 mPlateId 等于 0 则从 json_parameter 中读取
            if(mPlateId == 0){
                String json_parameter = bundle.getString("json_parameter");
                try {
                    ServiceConfigResp serviceConfigResp = new Gson().fromJson(json_parameter, ServiceConfigResp.class);
                    if(serviceConfigResp!=null)
                        mPlateId = Integer.parseInt(serviceConfigResp.plantId);
                    if(mPlateId == 0 || serviceConfigResp == null)
                    {
                        ToastUtil.showToast("参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        initRefreshAndLoad(getContext());
        // This creates mAdapter, which loadLazyData reads, along with the layout manager the
        // scroll listener uses.
        initRecyclerView();

        // 初始化音乐播发器
        MusicPlayer.initialize(getActivity());
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared video player that onPause paused.
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onPause() {
        GSYVideoManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clears the collected request subscriptions before the view goes away. The view itself is
        // kept in rootView for reuse.
        mDisposables.clear();
        // 解除播放器的监听
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        // Stops every video, so nothing keeps playing once the list view is gone.
        GSYVideoManager.releaseAllVideos();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyBack() {
        // Hands back handling to the video player's full-screen exit and returns its result to the
        // caller.
        return GSYVideoManager.backFromWindowFull(getContext());
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        // Load-more fires when the list reaches its end, and calls loadMore through the listener
        // below.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        // 刷新和加载更多时不禁止内容操作
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getFirstData());

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    private void initRecyclerView() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            boolean isFull;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the list moves and resumed only when it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // resume glide
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    // pause glide
                    Glide.with(recyclerView.getContext()).pauseRequests();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mLayoutManager is assigned after this listener is added but before the adapter
                // is set, so it exists by the time scrolling happens.
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                //大于等于0表示有正在播放的视频
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Only a video started by the card binder is tracked. Videos with other play
                    // tags are left alone.
                    if (GSYVideoManager.instance().getPlayTag().equals(VideoCardViewBinder.TAG)) {
                        if (position < firstVisibleItem || position > lastVisibleItem) {
                            //当前播放的位置已滑出可见范围
                            if (!GSYVideoManager.isFullState(getActivity())) {
                                // isFull covers the first scroll after leaving full screen. For
                                // example, while full screen it is set true. On the next
                                // off-screen scroll in normal mode it skips the release and resets
                                // to false, and the scroll after that releases the video.
                                if (!isFull) {
                                    // release all video, no need continue play video
                                    GSYVideoManager.releaseAllVideos();
                                }
                                isFull = false;
                            } else {
                                isFull = true;
                            }
                        }
                    }
                }
            }
        });
        // 处理有视频所带的GridLayoutManager
        mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions index straight into the adapter's list. Titles, plates and any other
                // non-VideoItem rows take the full 6 spans.
                List<?> items = mAdapter.getItems();
                if (!items.isEmpty()) {
                    Object object = items.get(position);
                    if (object instanceof VideoItem) {
                        VideoItem videoItem = (VideoItem) object;
                        if ("small".equals(videoItem.style)) {
                            return 3;
                        } else if ("video_zj".equals(videoItem.style)) {
                            return 2;
                        } else {
                            return 6;
                        }
                    }
                }
                return 6;
            }
        });
        mAdapter = new MultiTypeAdapter();
        VideoUtils.registerTitle(mAdapter);
        VideoUtils.registerPlate(mAdapter);
        // Passes this fragment, which also implements the audio card callback, to the item
        // binders.
        VideoUtils.registerItem(mAdapter, this);
        bannerSpace = new NewsRectBannerSpace(getActivity());
        // Adds the banner spacing decoration to the list.
        mRecyclerView.addItemDecoration(bannerSpace);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private Items handleSrc(final VideoPlateResult videoPlateResult) {
        // Bad data returns an empty list and turns off further load-more. The checks cover only
        // the first plate.
        Items items = new Items();
        //避免服务端返回错误的数据
        if (videoPlateResult == null
                || videoPlateResult.videoPlateList == null
                || videoPlateResult.videoPlateList.isEmpty()
                || videoPlateResult.videoPlateList.get(0) == null
                || videoPlateResult.videoPlateList.get(0).videoItemList == null
        ) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            return items;
        }
        // 加载更多使用最后一个板块
        int size = videoPlateResult.videoPlateList.size();
        // Load-more continues the last plate. Its limit becomes the page size, and a value below 1
        // resets to 10. A parse failure keeps the previous PAGE_SIZE.
        VideoPlateResult.VideoPlate videoPlate = videoPlateResult.videoPlateList.get(size > 1 ? size - 1 : 0);
        morePlateId = videoPlate.plateId;
        try {
            PAGE_SIZE = Integer.parseInt(videoPlate.templateConf.limit);
            if (PAGE_SIZE < 1) {
                Log.e(TAG, "配置的加载更多页数小于1");
                PAGE_SIZE = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "配置的加载更多页数错误");
        }

        for (VideoPlateResult.VideoPlate plate : videoPlateResult.videoPlateList) {
            // Reassigned on every plate, so after the loop it holds the last plate's style.
            mMoreStyle = plate.templateConf.style;
            if (plate.showTitle == 1) {
                VideoTitle title = new VideoTitle(plate.plateName, plate.plateId, plate.icon);
                // A plate title only appears when showTitle is 1. Card and list plates get
                // background 1, and all other styles get 2.
                if ("card".equals(mMoreStyle) || "list".equals(mMoreStyle)) {
                    title.setBg(1);
                } else {
                    title.setBg(2);
                }
                title.setType("video");
                title.setBackColor(plate.backColor);
                items.add(title);
            }
            // For these three styles every item in the plate is added. An item keeps its own style
            // unless it is empty, except that "small" items are always forced to "small" and
            // numbered from 0.
            if ("list".equals(mMoreStyle) || "small".equals(mMoreStyle) || "card".equals(mMoreStyle)) {
                if ("small".equals(mMoreStyle)) {
                    mSmallStyleIndex = plate.videoItemList == null ? 0 : plate.videoItemList.size();
                }
                for (int i = 0; i < plate.videoItemList.size(); i++) {
                    VideoItem videoItem = plate.videoItemList.get(i);
                    if (TextUtils.isEmpty(videoItem.style)) {
                        videoItem.style = mMoreStyle;
                    }
                    if (mMoreStyle.equals("small")) {
                        videoItem.smallIndex = i;
                        videoItem.style = mMoreStyle;
                    }
                    items.add(videoItem);
                }
            } else if ("video_zj".equals(mMoreStyle)) {
                if (plate.showLine > 0) {
                    // The cap is three items per showLine to fill grid rows of three. For example,
                    // showLine 2 with 10 items adds 6, and showLine 0 adds none.
                    int limit = plate.showLine * 3 > plate.videoItemList.size() ? plate.videoItemList.size() : plate.showLine * 3;
                    for (int i = 0; i < limit; i++) {
                        VideoItem videoItem = plate.videoItemList.get(i);
                        if (TextUtils.isEmpty(videoItem.style)) {
                            videoItem.style = mMoreStyle;
                        }
                        videoItem.smallIndex = i;
                        items.add(videoItem);
                    }
                }
            } else if ("video_list".equals(mMoreStyle)) {
                if (plate.showLine > 0) {
                    // One item per showLine, capped at the list size. For example, showLine 3 with
                    // 2 items adds 2.
                    int limit = plate.showLine > plate.videoItemList.size() ? plate.videoItemList.size() : plate.showLine;
                    for (int i = 0; i < limit; i++) {
                        VideoItem videoItem = plate.videoItemList.get(i);
                        if (TextUtils.isEmpty(videoItem.style)) {
                            videoItem.style = mMoreStyle;
                        }
                        videoItem.smallIndex = i;
                        items.add(videoItem);
                    }
                }
            } else if ("banner".equals(mMoreStyle)
                    || "horizontal".equals(mMoreStyle)
                    || "video_bigimg".equals(mMoreStyle)
            ) {
                // The whole plate goes in as a single full-width row for the plate binder to
                // render. Any other style adds only its title, if it has one.
                items.add(plate);
            }
        }
        return items;
    }

    private void loadMore() {
        // Null when no member is logged in.
        Integer userId = getUserId();
        Disposable disposable = Api.getInstance()
                .service
                .getVideoMoreList(morePlateId, mPage, PAGE_SIZE, userId, QUERY_STATE, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoPageResp -> {
                    if (videoPageResp.page != null && videoPageResp.page.list != null) {
                        // Appends in place to the Items instance set by getFirstData, so no new
                        // list is handed to the adapter.
                        Items items = (Items) mAdapter.getItems();
                        for (int i = 0; i < videoPageResp.page.list.size(); i++) {
                            VideoItem videoItem = videoPageResp.page.list.get(i);
                            if(mMoreStyle.equals("small")){
                                videoItem.smallIndex = mSmallStyleIndex+i;
                            }
                            // Unlike handleSrc, this overwrites any style the item already
                            // carries.
                            videoItem.style = mMoreStyle;
                            items.add(videoItem);
                        }
                        if(mMoreStyle.equals("small")){
                            mSmallStyleIndex += videoPageResp.page.list.size();
                        }
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                        // mPage is advanced before the check. For example, with totalPage 3,
                        // loading page 2 makes mPage 3 and load-more continues, and loading page 3
                        // makes mPage 4 and marks no more data.
                        if (mPage > videoPageResp.page.totalPage) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        // A response with no page or list counts as a failed load, and mPage is
                        // left alone so the next attempt asks for the same page.
                        mRefreshLayout.finishLoadMore(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mRefreshLayout.finishLoadMore(false);
                });
        mDisposables.add(disposable);
    }

    private void getFirstData() {
        Integer userId = getUserId();
        Disposable disposable = Api.getInstance()
                .service
                .getVideoFirstList(mPlateId, userId, QUERY_STATE, areaCode)
                .subscribeOn(Schedulers.io())
                .map(this::handleSrc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // A refresh always restarts paging at page 2, since the first page came with
                    // this response.
                    mPage = 2;
                    // Replaces the whole list, including anything earlier load-more calls
                    // appended.
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                }, throwable -> {
                    throwable.printStackTrace();
                    mRefreshLayout.finishRefresh(false);
                });
        mDisposables.add(disposable);
    }

    @Nullable
    private Integer getUserId() {
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        Integer userId = null;
        // A member id of 0 is treated the same as no user, and null is sent.
        if (tmUser != null && tmUser.getMember_id() != 0) {
            userId = tmUser.getMember_id();
        }
        return userId;
    }

    private void initLocation() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // On a successful fix, the location's area code is used as areaCode.
                        areaCode = amapLocation.getAdCode();
                    } else {
                        areaCode = "0";
                    }
                } else {
                    areaCode = "0";
                }
            }
        };

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        mLocationOption.setLocationMode(mode);
        // A single high-accuracy fix is requested, so areaCode is set once per call to this
        // method.
        mLocationOption.setOnceLocation(true);
        //初始化client
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    public void OnAudioListener(VideoItem videoItem, AudioView audioView) {

        if (!MusicPlayer.isInitialize()) {
            MusicPlayer.initialize(getActivity());
        }
        List<Music> musics = new ArrayList<>();
        Items items = (Items) mAdapter.getItems();
        int indexInPlayer = 0;
        // index counts only VideoItem rows, so it matches the position in musics. For example, in
        // [title, A, B, plate, C], tapping C gives indexInPlayer 2. Items are matched by video id,
        // and with duplicates the last match wins.
        for (int i = 0, index = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof VideoItem) {
                VideoItem item = (VideoItem) object;
                if (item.getVideo_id() == videoItem.getVideo_id()) {
                    indexInPlayer = index;
                }
                index++;
                Music music = new Music();
                music.setUrl(item.getVideo_src());
                music.setMusicId(String.valueOf(item.getVideo_id()));
                music.setTitle(item.getVideo_title());
                music.setThumbnail(item.getThumbnail());
                music.setSummary(item.getVideo_title());
                musics.add(music);
            }
        }
        // 播放器中的歌单不属于当前歌单，说明歌单已经改变了
        if (!MusicPlayer.getInstance().getMusicList().containsAll(musics)) {
            MusicPlayer.getInstance().setMusicList("video_" + mPlateId, musics);
        }
        // Any playing track is paused, whichever card was tapped. Otherwise playback starts at the
        // tapped item's index.
        if (MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause();
        } else {
            MusicPlayer.getInstance().play(indexInPlayer);
        }
    }

    @Override
    public void onMusicChange(int index, int total) {
        if (!MusicPlayer.isInitialize()) {
            return;
        }
        // Redraws only while the player holds this plate's list, under the same id that
        // OnAudioListener sets.
        if (("video_" + mPlateId).equals(MusicPlayer.getInstance().getMusicListId())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStatusChange(int state) {
        if (!MusicPlayer.isInitialize()) {
            return;
        }
        if (("video_" + mPlateId).equals(MusicPlayer.getInstance().getMusicListId())) {
            // Only playing, paused and released redraw, and other states are ignored.
            switch (state) {
                case PlayController.STATE_PLAYING:
                case PlayController.STATE_PAUSE:
                case PlayController.STATE_RELEASE:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
