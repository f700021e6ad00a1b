/*
 * Binds a VideoTitle to a heading row. onBindViewHolder sets the name, shows the icon only when it
 * has a url, and paints the background. It also stores the title in the holder, and the "more"
 * click listener reads that stored title to choose and fill the next screen; the listener is set
 * once, in the constructor. Type "live2" opens Live2MoreActivity with the "plate_id" and
 * "live2_title_more" extras. Any other type, null included, opens VideoMoreActivity with its
 * PLATE_ID and TITLE keys.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2MoreActivity;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoMoreActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A plate's title row: icon, name, and "more", which opens the plate's full list (a live plate's
 * for type "live2", a video plate's otherwise). bg 2 paints the row in the plate's colour.
 */
public class VideoTitleBinder extends ItemViewBinder<VideoTitle, VideoTitleBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_xm_video_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoTitle item) {
        // Must be set on every bind, because the click listener built in the constructor reads the
        // title from this field.
        holder.item = item;
        holder.name.setText(item.getName());
        // An empty or null icon url hides the view, so a recycled row does not keep an earlier
        // plate's icon visible.
        if (TextUtils.isEmpty(item.getIcon())) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            Glide.with(holder.icon).load(item.getIcon()).into(holder.icon);
        }
        // The row stays white unless bg is 2 and backColor parses. For example, bg 2 with
        // "#FF0000" gives red, while bg 1 with the same colour stays white.
        int color = Color.WHITE;
        if (item.getBg() == 2 && !TextUtils.isEmpty(item.getBackColor())) {
            try {
                color = Color.parseColor(item.getBackColor());
            } catch (IllegalArgumentException ignored) {
                // a colour the row cannot show keeps it white
            }
        }
        holder.itemView.setBackgroundColor(color);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        /**
         * The title bound most recently; null until the first bind.
         */
        private VideoTitle item;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.title_icon);
            name = itemView.findViewById(R.id.title_name);
            itemView.findViewById(R.id.title_more).setOnClickListener(v -> {
                Context context = v.getContext();
                Intent intent;
                if ("live2".equals(item.getType())) {
                    intent = new Intent(context, Live2MoreActivity.class);
                    intent.putExtra("plate_id", item.getPlateId());
                    intent.putExtra("live2_title_more", item.getName());
                } else {
                    intent = new Intent(context, VideoMoreActivity.class);
                    intent.putExtra(VideoMoreActivity.PLATE_ID, item.getPlateId());
                    intent.putExtra(VideoMoreActivity.TITLE, item.getName());
                }
                context.startActivity(intent);
            });
        }
    }
}
