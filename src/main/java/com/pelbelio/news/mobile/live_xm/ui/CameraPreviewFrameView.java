/*
 * GL surface that passes every touch to two detectors. The tap detector sends single taps to the
 * listener, and the scale detector sends each pinch step's factor as a zoom value. With no
 * listener set, both report the gesture as unhandled.
 */
package com.pelbelio.news.mobile.live_xm.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The camera preview the streaming manager draws into; reports taps (tap-to-focus) and pinch
 * zoom factors to its listener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so the listener
                // receives relative steps such as 1.05 per move, not the total pinch.
                return listener != null && listener.onZoomValueChanged(detector.getScaleFactor());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first on every event, so it sees the whole pinch even when the
        // tap detector consumes an event; the view's own handling is the fallback.
        boolean scaled = scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || scaled || super.onTouchEvent(event);
    }
}
