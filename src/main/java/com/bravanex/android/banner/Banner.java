/*
 * Keeps the cyclic flag, passes it to any Adapter it is given, then moves to the first item
 * through toStart. Automatic turns run as one self-reposting runnable. It is scheduled only while
 * the view is attached and the interval is positive, and it holds still during a touch and
 * restarts when the touch ends. Page-turn animation goes through FactorScroller, which replaces
 * ViewPager's scroller during construction and multiplies each duration by the current factor.
 */
package com.bravanex.android.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager for banners: optionally cyclic (the pages go round), turning the page by itself
 * every auto interval while it is on screen and not touched, with page turns slowed down by the
 * scroll duration factor.
 */
public class Banner extends ViewPager {
    private boolean cyclic;
    private int autoInterval;
    /**
     * 1 keeps ViewPager's normal durations.
     */
    private double durationFactor = 1;
    private boolean touching;
    private boolean attached;

    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // No turn happens with fewer than two pages or during a touch, but the next check is
            // still scheduled.
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                int next = getCurrentItem() + 1;
                // Past the last page the pager jumps back to page 0, animated; in a cyclic run
                // that page is far away, because there are CYCLIC_COUNT pages.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after ViewPager's constructor, when its scroller and interpolator exist and this
        // class's field initializers have run.
        installScroller();
    }

    public void setCyclicEnable(boolean enable) {
        cyclic = enable;
        if (getAdapter() instanceof Adapter) {
            ((Adapter<?>) getAdapter()).setCyclic(enable);
            // Cycling changes the page count, so the current page is reset.
            toStart();
        }
    }

    /** Milliseconds between automatic page turns; 0 turns them off. */
    public void setAutoInterval(int interval) {
        autoInterval = interval;
        // Rescheduling drops any pending turn, so the new interval starts counting now.
        schedule();
    }

    /** How many times slower than normal a page turn is animated. */
    public void setScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof Adapter) {
            ((Adapter<?>) adapter).setCyclic(cyclic);
        }
        super.setAdapter(adapter);
        // Every new adapter starts at its first item.
        toStart();
    }

    /** After the items changed: starts again at the first item, in the middle of a cyclic run. */
    public void notifyItemsChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
            toStart();
            schedule();
        }
    }

    private void toStart() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof Adapter && ((Adapter<?>) adapter).isCyclic()) {
            int size = ((Adapter<?>) adapter).getItems().size();
            int middle = Adapter.CYCLIC_COUNT / 2;
            // Starts in the middle of the run, at a page that shows item 0, so both directions
            // have room: with 3 items, middle 50000 gives 50000 - 2 = 49998, and 49998 % 3 = 0.
            setCurrentItem(middle - middle % size, false);
        } else if (adapter != null && adapter.getCount() > 0) {
            // A non-cyclic or other adapter starts at page 0 when it has any pages.
            setCurrentItem(0, false);
        }
    }

    private void schedule() {
        // Removing first keeps at most one turn pending.
        removeCallbacks(autoTurn);
        if (attached && autoInterval > 0) {
            postDelayed(autoTurn, autoInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only down and move count as touching; any other action clears the flag and restarts the
        // full interval.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!touching) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // No turn stays queued on a detached view.
        removeCallbacks(autoTurn);
        super.onDetachedFromWindow();
    }

    /** ViewPager animates page turns with its private Scroller; this one stretches the duration. */
    private void installScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The new scroller keeps ViewPager's own interpolator, so only the duration changes.
            scroller.set(this, new FactorScroller(getContext(), (Interpolator) interpolator.get(null)));
        } catch (ReflectiveOperationException e) {
            // ViewPager's own scroller stays: normal speed
            e.printStackTrace();
        }
    }

    private class FactorScroller extends Scroller {
        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With factor 3 a 200 ms turn takes 600 ms; the factor is read on each scroll, so a
            // change applies from the next turn.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
