// Stand-in for ByRecyclerView (me.jingbin.library, not served): an item click listener that drops
// clicks coming within a second of the last one passed on.
package me.jingbin.library.view;

import android.view.View;

import me.jingbin.library.ByRecyclerView;

public abstract class OnItemFilterClickListener implements ByRecyclerView.OnItemClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v, int position) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) return;
        lastClickTime = now;
        onSingleClick(v, position);
    }

    protected abstract void onSingleClick(View v, int position);
}
