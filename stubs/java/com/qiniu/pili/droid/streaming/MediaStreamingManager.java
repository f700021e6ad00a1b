// Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming, not served): a plain
// streaming session with no camera and no network push. It goes through the SDK's states and reports
// each to the state listener on the main thread: resume opens the (absent) camera (PREPARING, READY),
// startStreaming connects and streams (CONNECTING, STREAMING; IOERROR without a publish url),
// stopStreaming and pause end the stream (SHUTDOWN).
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MediaStreamingManager {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CameraStreamingSetting mSetting;
    private StreamingProfile mProfile;
    private StreamingStateChangedListener mStateListener;
    private StreamingSessionListener mSessionListener;
    private ViewGroup mFocusIndicatorLayout;
    private View mFocusIndicator;
    private volatile boolean mCameraOpen;
    private volatile boolean mStreaming;
    private volatile boolean mDestroyed;

    /** Nothing is drawn on the preview and nothing is encoded, so neither is kept. */
    public MediaStreamingManager(Context ctx, GLSurfaceView glSurfaceView, AVCodecType encodingType) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        mSetting = setting;
        mProfile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        mStateListener = listener;
    }

    /**
     * This stub keeps the session listener but never calls it, whereas the SDK asks it for preview
     * size, fps and restart decisions.
     */
    public void setStreamingSessionListener(StreamingSessionListener listener) {
        mSessionListener = listener;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        mProfile = profile;
    }

    /** The encoding orientation is taken from the profile when the stream starts. */
    public void notifyActivityOrientationChanged() {
    }

    /** Opens the camera (there is none to show, so the preview stays empty). */
    public boolean resume() {
        if (mDestroyed || mSetting == null || mCameraOpen) {
            return false;
        }
        mCameraOpen = true;
        report(StreamingState.PREPARING);
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        stopStreaming();
        mCameraOpen = false;
    }

    public void destroy() {
        pause();
        mDestroyed = true;
        mStateListener = null;
        mSessionListener = null;
    }

    /** May be called from any thread; false when the camera is not open or it streams already. */
    public boolean startStreaming() {
        if (!mCameraOpen || mStreaming) {
            return false;
        }
        if (mProfile == null || mProfile.getPublishUrl() == null) {
            report(StreamingState.IOERROR);
            return false;
        }
        mStreaming = true;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!mStreaming) {
            return false;
        }
        mStreaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    /** Front to back camera and back. */
    public boolean switchCamera() {
        if (!mCameraOpen) {
            return false;
        }
        mSetting.setCameraId(mSetting.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        return true;
    }

    /** No camera, so no zoom. */
    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    /** Ignored: there is no camera to zoom (isZoomSupported is false). */
    public void setZoomValue(int zoom) {
    }

    /**
     * This stub only stores the new strengths, while the SDK applies them to the live preview.
     */
    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        if (mSetting != null) {
            mSetting.setFaceBeautySetting(setting);
        }
    }

    public void setFocusAreaIndicator(ViewGroup focusIndicatorLayout, View focusIndicator) {
        mFocusIndicatorLayout = focusIndicatorLayout;
        mFocusIndicator = focusIndicator;
    }

    /** Shows the focus indicator for a second where the preview was tapped. */
    public boolean doSingleTapUp(int x, int y) {
        // No camera is focused in this stub; the SDK's doSingleTapUp also starts a manual focus at
        // the tapped point.
        if (!mCameraOpen || mFocusIndicatorLayout == null) {
            return false;
        }
        final ViewGroup layout = mFocusIndicatorLayout;
        layout.setX(x - layout.getWidth() / 2f);
        layout.setY(y - layout.getHeight() / 2f);
        layout.setVisibility(View.VISIBLE);
        if (mFocusIndicator != null) {
            mFocusIndicator.setVisibility(View.VISIBLE);
        }
        mMainHandler.postDelayed(() -> layout.setVisibility(View.INVISIBLE), 1000);
        return true;
    }

    private void report(final StreamingState state) {
        mMainHandler.post(() -> {
            StreamingStateChangedListener listener = mStateListener;
            if (listener != null) {
                listener.onStateChanged(state, null);
            }
        });
    }
}
