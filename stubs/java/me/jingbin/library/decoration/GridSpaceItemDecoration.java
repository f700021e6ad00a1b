// Stand-in for ByRecyclerView (me.jingbin.library, not served): even spacing between the cells of
// a grid (GridLayoutManager, either orientation), with or without an outer edge. Headers and the
// footer of a ByRecyclerView get no spacing, nor do the last endFromSize adapter positions.
package me.jingbin.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;
    private int endFromSize;

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpaceItemDecoration setEndFromSize(int endFromSize) {
        this.endFromSize = endFromSize;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - endFromSize) return;
        int headers = 0;
        if (parent instanceof ByRecyclerView) {
            ByRecyclerView byRecyclerView = (ByRecyclerView) parent;
            if (!byRecyclerView.isDataPosition(position)) return;
            headers = byRecyclerView.getHeaderCount();
        }
        int index = position - headers;
        int spanCount = 1;
        boolean vertical = true;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            vertical = ((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
        }
        int column = index % spanCount;
        int across1;
        int across2;
        int along1;
        int along2;
        if (includeEdge) {
            across1 = spacing - column * spacing / spanCount;
            across2 = (column + 1) * spacing / spanCount;
            along1 = index < spanCount ? spacing : 0;
            along2 = spacing;
        } else {
            across1 = column * spacing / spanCount;
            across2 = spacing - (column + 1) * spacing / spanCount;
            along1 = index >= spanCount ? spacing : 0;
            along2 = 0;
        }
        if (vertical) outRect.set(across1, along1, across2, along2);
        else outRect.set(along1, across1, along2, across2);
    }
}
