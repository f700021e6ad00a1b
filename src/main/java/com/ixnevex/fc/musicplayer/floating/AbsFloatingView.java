/*
 * Hosts a subclass's view inside a full-size transparent FrameLayout laid over the activity's
 * content view, placed by gravity plus pixel offsets that become margins. Only gestures that start
 * on the hosted view stay in the container; the rest fall through to the content beneath. A
 * process-wide map keyed by the concrete class carries a status from one instance to the next.
 */
package com.ixnevex.fc.musicplayer.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A view floating over an activity's content. One instance lives while one activity is in front:
 * attach(activity) builds it (onCreate, onCreateView, initFloatingViewLayoutParams, onViewCreated,
 * then onApplyStatus with the status the previous instance saved), detach() ends it (onPause,
 * onDestroy). A touch outside the view reaches the content below and is reported to
 * onTouchOutFloatingView.
 */
public abstract class AbsFloatingView {
    /**
     * Static, so a status outlives the activity and instance that saved it. It is keyed by
     * getClass(), so each subclass owns one entry and a new save replaces the old one.
     */
    private static final Map<Class<?>, FloatingStatus> SAVED = new HashMap<>();

    private FrameLayout mContainer;
    private View mView;
    private FrameLayout.LayoutParams mParams;

    public void onCreate(Context context) {
    }

    public abstract View onCreateView(Context context, FrameLayout container);

    public void onViewCreated(FrameLayout container) {
    }

    public void initFloatingViewLayoutParams(FloatingLayoutParams params) {
    }

    public void onApplyStatus(FloatingStatus status) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onTouchOutFloatingView() {
    }

    public final void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mContainer = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The container covers all of the content, so without this check every touch would
                // stop here. Returning false on the down event makes the parent offer the gesture
                // to the views below, and the rest of that gesture then skips the container.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !inView(ev)) {
                    onTouchOutFloatingView();
                    return false;
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        onCreate(activity);
        mView = onCreateView(activity, mContainer);
        FloatingLayoutParams params = new FloatingLayoutParams();
        initFloatingViewLayoutParams(params);
        mParams = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
        // Resolves START and END for the content's layout direction so each offset lands on the
        // pinned side. Example: START|TOP in right-to-left resolves to RIGHT, so x becomes the
        // right margin. END|BOTTOM with x 16 and y 32 in left-to-right gives a right margin of 16
        // and a bottom margin of 32. Centred gravities use the left and top margins.
        int absGravity = Gravity.getAbsoluteGravity(params.gravity, content.getLayoutDirection());
        if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            mParams.rightMargin = params.x;
        } else {
            mParams.leftMargin = params.x;
        }
        if ((absGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            mParams.bottomMargin = params.y;
        } else {
            mParams.topMargin = params.y;
        }
        mContainer.addView(mView, mParams);
        content.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onViewCreated(mContainer);
        // Applied last, after the view is in place and onViewCreated has run, so a subclass can
        // restore the status into views it has just built.
        FloatingStatus status = SAVED.get(getClass());
        if (status != null) {
            onApplyStatus(status);
        }
    }

    public final void detach() {
        onPause();
        onDestroy();
        if (mContainer != null && mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        mContainer = null;
    }

    private boolean inView(MotionEvent ev) {
        // Tests the event, in container coordinates, against the view's layout box; the left and
        // top edges count as inside, the right and bottom edges do not.
        return ev.getX() >= mView.getLeft() && ev.getX() < mView.getRight()
                && ev.getY() >= mView.getTop() && ev.getY() < mView.getBottom();
    }

    /** Kept for the next instance of the same view (its onApplyStatus). */
    protected void saveStatus(FloatingStatus status) {
        SAVED.put(getClass(), status);
    }

    /**
     * The same object that attach put on the view; edits to it take effect only after invalidate.
     */
    protected FrameLayout.LayoutParams getNormalLayoutParams() {
        return mParams;
    }

    protected View getRootView() {
        return mView;
    }

    /** Lays the view out again after its layout params changed. */
    protected void invalidate() {
        if (mView != null) {
            mView.setLayoutParams(mParams);
        }
    }
}
