/*
 * Adds spacing only to VideoItems of style "small" in a MultiTypeAdapter list; every other view,
 * and any other adapter, gets no offset. Cards alternate by smallIndex. An even index is the left
 * card, with a 10 dp outer margin on its left and 4 dp towards its neighbour, and an odd index
 * mirrors that. Every small card gets 8 dp above it.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Spacing of the two-per-row ("small") video cards of a plate: outer margins on the row's edges, a
 * narrow gap between the two cards (by their index in the plate), and a gap above each row.
 */
public class NewsRectBannerSpace extends RecyclerView.ItemDecoration {
    private final int space;
    private final int startEnd;

    public NewsRectBannerSpace(Context context) {
        space = CommonUtils.dip2px(context, 4);
        startEnd = CommonUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof MultiTypeAdapter)) {
            return;
        }
        List<?> items = ((MultiTypeAdapter) parent.getAdapter()).getItems();
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offset.
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof VideoItem)) {
            return;
        }
        VideoItem item = (VideoItem) items.get(position);
        if (!"small".equals(item.style)) {
            return;
        }
        // Example: smallIndex 3 is odd, so the card gets 4 dp on the left and 10 dp on the right.
        boolean left = item.smallIndex % 2 == 0;
        outRect.set(left ? startEnd : space, space * 2, left ? space : startEnd, 0);
    }
}
