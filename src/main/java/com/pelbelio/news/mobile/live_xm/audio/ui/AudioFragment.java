/*
 * Fetches one plate's first page when the page is first shown or pulled to refresh. toItems
 * flattens the result into a single MultiTypeAdapter list, which is laid out in a three-column
 * grid. Each item copied into the list carries its plate's style, and the span lookup reads that
 * style to size the rows. Tapping an audio card rebuilds a music queue from the audio items
 * currently in that list, in list order, and plays or pauses the tapped track.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.live_xm.LazyFragment;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A page of the audio tab (arg plate_id): the plate's first page (fcvideo/Api/getIndexList) as rows
 * by each sub-plate's style, albums three to a row; audio cards play through the music player.
 */
public class AudioFragment extends LazyFragment implements AudioCardViewBinder.AudioCardListener {
    /**
     * Grid columns; an album item takes one column, and every other row takes all three.
     */
    private static final int SPAN_COUNT = 3;
    private int mPlateId;
    private SmartRefreshLayout mRefreshLayout;
    private MultiTypeAdapter mAdapter;
    private final Disposables mDisposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_live_xm_audio_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlateId = getArguments() == null ? 0 : getArguments().getInt("plate_id");
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> load());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new MultiTypeAdapter();
        VideoUtils.registerTitle(mAdapter);
        VideoUtils.registerPlate(mAdapter);
        VideoUtils.registerItem(mAdapter, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = mAdapter.getItems().get(position);
                // For example, a video_zj plate of five items fills one row of three and one row
                // of two; titles and rows of other styles span the full width.
                return item instanceof VideoItem && "video_zj".equals(((VideoItem) item).style) ? 1 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadLazyData() {
        load();
    }

    private void load() {
        int userId = ServerConfig.getUserId(getContext());
        // userId 0 is sent as null. toItems runs on the io thread because map comes after
        // subscribeOn and before observeOn.
        mDisposables.add(Api.getInstance().service.getVideoFirstList(mPlateId, userId == 0 ? null : userId, 1, "0")
                .subscribeOn(Schedulers.io())
                .map(this::toItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // The whole list is replaced, never appended to, so a refresh shows only the
                    // latest page.
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                }, e -> {
                    e.printStackTrace();
                    // false marks the refresh as failed; the items already shown stay.
                    mRefreshLayout.finishRefresh(false);
                }));
    }

    /** Title rows where shown, then the items in the plate's style (albums and lists up to showLine rows), or the plate itself as one row. */
    private Items toItems(VideoPlateResult result) {
        Items items = new Items();
        // With no plate list the page comes back empty and clears what was shown.
        if (result.videoPlateList == null) {
            return items;
        }
        for (VideoPlateResult.VideoPlate plate : result.videoPlateList) {
            // A plate without a template gets the empty style, which matches no case below, so all
            // of its items are listed.
            String style = plate.templateConf == null ? "" : String.valueOf(plate.templateConf.style);
            if (plate.showTitle == 1) {
                VideoTitle title = new VideoTitle(plate.plateName, plate.plateId, plate.icon);
                // Title background 1 for card and list plates, 2 for any other style.
                title.setBg("card".equals(style) || "list".equals(style) ? 1 : 2);
                title.setType("video");
                title.setBackColor(plate.backColor);
                items.add(title);
            }
            // These styles are a single row bound to the whole plate; its items are not added
            // separately.
            if ("banner".equals(style) || "horizontal".equals(style) || "video_bigimg".equals(style)) {
                items.add(plate);
                continue;
            }
            if (plate.videoItemList == null) {
                continue;
            }
            // The default is every item; only the album and list styles are capped.
            int limit = plate.videoItemList.size();
            if ("video_zj".equals(style)) {
                // Albums are capped at showLine rows of three: showLine 2 with 10 items keeps 6,
                // and showLine 0 keeps none.
                limit = Math.min(limit, plate.showLine * 3);
            } else if ("video_list".equals(style)) {
                // Lists are capped at showLine items, one per row.
                limit = Math.min(limit, plate.showLine);
            }
            for (int i = 0; i < limit; i++) {
                VideoItem item = plate.videoItemList.get(i);
                // The items are changed in place: style drives the span lookup, and smallIndex
                // keeps each item's position within its plate.
                item.style = style;
                item.smallIndex = i;
                items.add(item);
            }
        }
        return items;
    }

    /** An audio card's play button: the page's audio items become the queue, the card's track plays (or the playing one pauses). */
    @Override
    public void OnAudioListener(VideoItem videoItem, AudioView audioView) {
        // Called on every tap, before the player is used.
        MusicPlayer.initialize(getActivity());
        List<Music> musics = new ArrayList<>();
        int index = 0;
        for (Object object : mAdapter.getItems()) {
            // Only type 2 items join the queue, in list order across all plates. For example, with
            // rows [title, audio A, video V, audio B], tapping B gives the queue [A, B] and index
            // 1.
            if (object instanceof VideoItem && ((VideoItem) object).getType() == 2) {
                VideoItem item = (VideoItem) object;
                if (item.getVideo_id() == videoItem.getVideo_id()) {
                    // If the tapped id is not found, index stays 0; if an id repeats, the last
                    // match wins.
                    index = musics.size();
                }
                Music music = new Music();
                music.setUrl(item.getVideo_src());
                music.setMusicId(String.valueOf(item.getVideo_id()));
                music.setTitle(item.getVideo_title());
                music.setThumbnail(item.getThumbnail());
                music.setSummary(item.getVideo_title());
                musics.add(music);
            }
        }
        String listId = "audio_" + mPlateId;
        // The queue is replaced only when the list id or the tracks differ, so another tap on the
        // same page keeps the player's current list.
        if (!listId.equals(MusicPlayer.getInstance().getMusicListId()) || !MusicPlayer.getInstance().getMusicList().equals(musics)) {
            MusicPlayer.getInstance().setMusicList(listId, musics);
        }
        // Tapping the track that is playing pauses it; any other tap, or the same track while
        // paused, plays that index.
        if (MusicPlayer.getInstance().isPlaying() && MusicPlayer.getInstance().getPlayingIndex() == index) {
            MusicPlayer.getInstance().pause();
        } else {
            MusicPlayer.getInstance().play(index);
        }
    }

    @Override
    public void onDestroyView() {
        // Requests are cleared along with the view; LazyFragment then re-arms loading, so a new
        // view fetches again.
        mDisposables.clear();
        super.onDestroyView();
    }
}
