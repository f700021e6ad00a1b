// Stand-in for ByRecyclerView (me.jingbin.library, not served): a divider line of a given colour
// and thickness after each item of a linear list, except the first headerNoShowSize and the last
// footerNoShowSize adapter positions; optional left/right insets in dp.
package me.jingbin.library.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private static final int VERTICAL = 1;

    private final Context context;
    private final int orientation;
    private final int headerNoShowSize;
    private final int footerNoShowSize;
    private final Paint paint = new Paint();
    private int dividerSize;
    private float leftMarginPx;
    private float rightMarginPx;

    public SpacesItemDecoration(Context context, int orientation, int headerNoShowSize, int footerNoShowSize) {
        this.context = context;
        this.orientation = orientation;
        this.headerNoShowSize = headerNoShowSize;
        this.footerNoShowSize = footerNoShowSize;
    }

    public SpacesItemDecoration setParam(int colorRes, int dividerSize) {
        return setParam(colorRes, dividerSize, 0f, 0f);
    }

    public SpacesItemDecoration setParam(int colorRes, int dividerSize, float marginLeftDp, float marginRightDp) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.dividerSize = dividerSize;
        float density = context.getResources().getDisplayMetrics().density;
        this.leftMarginPx = marginLeftDp * density;
        this.rightMarginPx = marginRightDp * density;
        return this;
    }

    public SpacesItemDecoration setParam(int colorRes, int dividerSize, int marginLeftDp, int marginRightDp) {
        return setParam(colorRes, dividerSize, (float) marginLeftDp, (float) marginRightDp);
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position >= headerNoShowSize
                && position < state.getItemCount() - footerNoShowSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) return;
        if (orientation == VERTICAL) outRect.set(0, 0, 0, dividerSize);
        else outRect.set(0, 0, dividerSize, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                canvas.drawRect(parent.getPaddingLeft() + leftMarginPx, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMarginPx, top + dividerSize, paint);
            } else {
                float left = child.getRight() + lp.rightMargin + child.getTranslationX();
                canvas.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
