/*
 * Base holder for RecyclerView rows that show a live-state badge. runnable gives subclasses a
 * ready Runnable that calls their updataThread, and setLiveState recolours the badge with the same
 * three-way colour mapping that BannerAdapter uses.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * A method reference bound to this holder, so it runs the subclass's updataThread for this
     * row.
     */
    protected Runnable runnable = this::updataThread;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }


    protected abstract void updataThread();

    public void setLiveState(String state , TextView liveState) {
        // mutate() confines the colour change to this row's badge; the cast needs a
        // GradientDrawable background.
        GradientDrawable background = (GradientDrawable) liveState.getBackground().mutate();
        int parseColor = 0;
        if ("即将直播".equals(state)) {
            parseColor = Color.parseColor("#46BDF3");
        } else if ("直播中".equals(state)) {
            parseColor = Color.parseColor("#DA1406");
        } else {
            parseColor = Color.parseColor("#c0757171");
        }
        background.setColor(parseColor);
    }

    protected abstract  void setLive();

}
