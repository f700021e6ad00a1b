/*
 * Converts both dp sizes to pixels once, in the constructor. It then sets offsets only along the
 * scroll axis: edge before the first item, space before every other item, and edge after the last.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * Gaps of a linear list, in dp: edge space before the first and after the last item, and space
 * between items along the list.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int space;

    public LinearSpaceItemDecoration(Context context, int edgeDp, int spaceDp) {
        edge = CommonUtils.dip2px(context, edgeDp);
        space = CommonUtils.dip2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1), which falls into the space case.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 3 items, edge 16 px and space 8 px: item 0 gets 16 before, item 1 gets 8 before,
        // and item 2 gets 8 before and 16 after. A single item gets 16 on both sides.
        int before = position == 0 ? edge : space;
        int after = position == count - 1 ? edge : 0;
        // GridLayoutManager counts as a LinearLayoutManager here. Any other layout manager gets
        // vertical offsets.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
