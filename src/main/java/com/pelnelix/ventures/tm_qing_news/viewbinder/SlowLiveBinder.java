/*
 * Binds a plate of live streams into a row that holds a video player, a title and a horizontal
 * strip of stream entries. onBindViewHolder picks the playing entry, gives the list to the strip's
 * adapter and prepares the player with that entry's cover and stream without starting it. Tapping
 * an entry in the strip marks it as playing, stops other videos and starts its stream at once.
 * Tapping the title opens a web live page with the current liveUrl. The holder's informationList
 * and liveUrl are shared by the bind path and both listeners.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.SlowLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveStream;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.LinearSpaceItemDecoration;
import com.pelnelix.ventures.tm_qing_news.widget.SlowPlayer;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class SlowLiveBinder extends ItemViewBinder<Plates.Plate, SlowLiveBinder.SlowLiveViewHolder> {
    public static final String TAG = SlowLiveBinder.class.getName();

    @NonNull
    @Override
    protected SlowLiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_tm_qing_news_slow_live, parent, false);
        return new SlowLiveViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SlowLiveViewHolder holder, @NonNull Plates.Plate item) {
        // A null or empty list returns early, leaving the holder with whatever it showed before.
        if (item.serviceLists == null || item.serviceLists.isEmpty()) {
            return;
        }
        // After the loop, index is the last entry already marked playing; with flags false, true,
        // true it is 2. Entries whose moduleInfo is null are skipped.
        int index = -1;
        for (int i = 0; i < item.serviceLists.size(); i++) {
            if (item.serviceLists.get(i).moduleInfo != null) {
                if (item.serviceLists.get(i).moduleInfo.isPlaying) {
                    item.serviceLists.get(i).moduleInfo.isPlaying = true;
                    index = i;
                } else {
                    item.serviceLists.get(i).moduleInfo.isPlaying = false;
                }
            }
        }
        // When no entry was marked, the first one becomes the playing entry, provided it has
        // moduleInfo.
        if (index < 0 && item.serviceLists.get(0).moduleInfo != null) {
            item.serviceLists.get(0).moduleInfo.isPlaying = true;
        }
        // The holder shares this list object, so the select listener below changes these entries'
        // isPlaying flags in place.
        holder.informationList = item.serviceLists;
        holder.slowLiveAdapter.addList(item.serviceLists);
        // The player binds the entry marked playing, or the first entry when none was marked.
        int selected = index >= 0 ? index : 0;
        if (item.serviceLists.get(selected).moduleInfo != null) {
            holder.binderPlayer(item.serviceLists.get(selected).moduleInfo, false);
            // binderPlayer with false sets liveUrl from the first entry, so this later assignment
            // is what leaves the selected entry's url for the title click.
            holder.liveUrl = item.serviceLists.get(selected).h5url;
        }
    }

    class SlowLiveViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private SlowPlayer mSlowPlayer;
        private RecyclerView mRecycler;
        private SlowLiveAdapter slowLiveAdapter;
        private ImageView mPlayerCover;
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;
        /**
         * Starts empty so that the select listener's size check works before the first bind.
         */
        private List<Information> informationList = new ArrayList<>();
        /**
         * Passed as the "h5_url" extra when the title is tapped.
         */
        private String liveUrl;

        public SlowLiveViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mSlowPlayer = itemView.findViewById(R.id.slow_player);
            mRecycler = itemView.findViewById(R.id.recycler_live);
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = mSlowPlayer.getLayoutParams();
            // The player height follows a 1.77 width-to-height ratio; a display 1080 px wide gives
            // 1080 / 1.77 = 610 px after truncation.
            layoutParams.height = (int) (width / 1.77);
            mSlowPlayer.setLayoutParams(layoutParams);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycler.setLayoutManager(linearLayoutManager);
            LinearSpaceItemDecoration linearSpaceItemDecoration = new LinearSpaceItemDecoration(itemView.getContext(), 0, 4);
            // The spacing decoration is added only when none is attached yet, so decorations are
            // not stacked.
            if (mRecycler.getItemDecorationCount() == 0) {
                mRecycler.addItemDecoration(linearSpaceItemDecoration);
            }

            slowLiveAdapter = new SlowLiveAdapter();
            mRecycler.setAdapter(slowLiveAdapter);
            slowLiveAdapter.setOnSelectLiveListener(position -> {
                // Positions past the end of the list, entries without moduleInfo and the entry
                // already playing are ignored, so tapping the current stream does not restart it.
                if (position < informationList.size()) {
                    if (informationList.get(position).moduleInfo == null
                            || informationList.get(position).moduleInfo.isPlaying) {
                        return;
                    }
                    for (int i = 0; i < informationList.size(); i++) {
                        if (informationList.get(i).moduleInfo != null) {
                            if (i == position) {
                                informationList.get(i).moduleInfo.isPlaying = true;
                                liveUrl = informationList.get(i).h5url;
                                binderPlayer(informationList.get(i).moduleInfo, true);
                            } else {
                                informationList.get(i).moduleInfo.isPlaying = false;
                            }
                        }
                    }
                    // The list is given to the adapter again so that the strip reflects the new
                    // isPlaying flags.
                    slowLiveAdapter.addList(informationList);
                }
            });

            mTvTitle.setOnClickListener(v -> {
                Context context = itemView.getContext();
                Intent intent = new Intent();
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    // The target activity is loaded by name at run time; if that class is absent,
                    // the exception is printed and nothing opens.
                    Class liveClass = Class.forName("com.pelbelio.news.mobile.live_xm.LiveH5Activity");
                    intent.putExtra("h5_url", liveUrl);
                    intent.setClass(context, liveClass);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Shows the title and passes liveInfo to the player in both modes. With isSelect true it
         * plays the first stream's HLS url at once. With false it only sets up the cover image and
         * the url, so playback starts later. A null liveInfo does nothing.
         */
        public void binderPlayer(LiveModuleInfo liveInfo, boolean isSelect) {
            if (liveInfo != null) {
                LabelHelper.showLiveTitle(mTvTitle, liveInfo);
                mSlowPlayer.setParams(liveInfo);
                if (isSelect) {
                    if (liveInfo.liveStreams == null || liveInfo.liveStreams.isEmpty()) {
                        return;
                    }
                    LiveStream liveStream = liveInfo.liveStreams.get(0);
                    if (liveStream.stream == null) {
                        return;
                    }
                    // Other videos are released first so that only this player plays, and the
                    // option list is replaced with one entry before setUp and startPlayLogic.
                    GSYVideoManager.releaseAllVideos();
                    VideoOptionModel videoOptionModel = new VideoOptionModel(1, "dns_cache_clear", 1);
                    List<VideoOptionModel> list = new ArrayList<>();
                    list.add(videoOptionModel);
                    GSYVideoManager.instance().setOptionModelList(list);

                    // false here turns off caching while playing, and no title is passed.
                    mSlowPlayer.setUp(liveStream.stream.pull_hls, false, null);
                    mSlowPlayer.startPlayLogic();
                } else {
                    liveUrl = informationList.get(0).h5url;
                    // A View can have only one parent, so the cover is removed from wherever an
                    // earlier build placed it before the builder attaches it again.
                    if (mPlayerCover.getParent() != null) {
                        ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
                    }

                    Glide.with(mPlayerCover).load(liveInfo.liveCover).into(mPlayerCover);
                    if (liveInfo.liveStreams != null && !liveInfo.liveStreams.isEmpty()) {
                        LiveStream liveStream = liveInfo.liveStreams.get(0);
                        if (liveStream.stream != null) {
                            // Touch controls are off, and the tag plus the adapter position
                            // identify this player to the video manager. A missing stream leaves
                            // the player set up only through setParams.
                            gsyVideoOptionBuilder.setThumbImageView(mPlayerCover)
                                    .setIsTouchWiget(false)
                                    .setIsTouchWigetFull(false)
                                    .setCacheWithPlay(false)
                                    .setPlayTag(TAG)
                                    .setShowFullAnimation(false)
                                    .setUrl(liveStream.stream.pull_hls)
                                    .setPlayPosition(getAdapterPosition())
                                    .setDismissControlTime(1000)
                                    .build(mSlowPlayer);
                        }
                    }
                }
            }
        }
    }
}
