/*
 * Binds a plate as one horizontal RecyclerView row. Each holder owns a HorizonItemAdapter, which
 * is set up once in the constructor with a horizontal LinearLayoutManager. Each bind hands that
 * same adapter the plate's items, or an empty list when the plate has none, so addList never
 * receives null.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.adapter.HorizonItemAdapter;

import java.util.Collections;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A "horizontal" plate: its items in one sideways-scrolling strip (HorizonItemAdapter).
 */
public class VideoHorizonBinder extends ItemViewBinder<VideoPlateResult.VideoPlate, VideoHorizonBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_xm_video_horizon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoPlateResult.VideoPlate plate) {
        holder.adapter.addList(plate.videoItemList != null ? plate.videoItemList : Collections.<VideoItem>emptyList());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One adapter per holder, reused for every plate bound to that holder.
         */
        private final HorizonItemAdapter adapter = new HorizonItemAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.horizon_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
