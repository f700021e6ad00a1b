// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a view that draws the danmaku
// added to it when their time comes: scrolling ones cross from right to left, top ones stay centred,
// each in a free line (up to the context's limits). It keeps its own clock, which runs while started
// and not paused.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long DURATION = 3800;

    /** A danmaku on screen and its line. */
    private static class Shown {
        final BaseDanmaku danmaku;
        final int line;

        Shown(BaseDanmaku danmaku, int line) {
            this.danmaku = danmaku;
            this.line = line;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    /** Added and not yet shown; guards mShown too, as danmaku may be added from any thread. */
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    private final List<Shown> mShown = new ArrayList<>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private int mGeneration;
    private volatile boolean mStarted;
    private volatile boolean mPaused = true;
    private volatile long mBaseTime;
    private volatile long mResumeUptime;
    private boolean mDanmakuVisible = true;
    private boolean mShowFps;
    private boolean mDrawingCache = true;
    private volatile boolean mFinishedReported = true;
    private long mLastFrameUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's danmaku and the settings; the callback hears prepared() afterwards. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mContext = config;
        // The parser runs here on the calling thread, while the library parses on its draw
        // handler's own thread.
        IDanmakus initial = parser.getDanmakus();
        synchronized (mPending) {
            if (initial != null) {
                mPending.addAll(initial.getCollection());
                mFinishedReported = mPending.isEmpty();
            }
        }
        final int generation = mGeneration;
        // prepared() arrives on the main thread here, while the library calls it from its draw
        // handler's thread.
        mMainHandler.post(() -> {
            if (generation == mGeneration && mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    public void showFPS(boolean show) {
        mShowFps = show;
    }

    /** false: the text of each danmaku is laid out again for every frame instead of once. */
    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCache = enable;
    }

    /** Starts the clock from 0. */
    public void start() {
        mStarted = true;
        mBaseTime = 0;
        mPaused = true;
        resume();
    }

    /** Hides the danmaku and stops the clock; returns the clock's time. */
    public long hideAndPauseDrawTask() {
        mDanmakuVisible = false;
        pause();
        invalidate();
        return mBaseTime;
    }

    /** Shows the danmaku and runs the clock on, from position (ms) when given. */
    public void showAndResumeDrawTask(Long position) {
        mDanmakuVisible = true;
        if (position != null) {
            mBaseTime = position;
            mResumeUptime = SystemClock.uptimeMillis();
        }
        resume();
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    private void pause() {
        if (!mPaused) {
            mBaseTime = getCurrentTime();
            mPaused = true;
        }
    }

    private void resume() {
        if (mStarted && mPaused) {
            mResumeUptime = SystemClock.uptimeMillis();
            mPaused = false;
        }
        invalidate();
    }

    /** Stops and forgets every danmaku; prepare can be called again. */
    public void release() {
        mGeneration++;
        mStarted = false;
        mPaused = true;
        mBaseTime = 0;
        synchronized (mPending) {
            mPending.clear();
            if (mContext != null) {
                for (Shown shown : mShown) {
                    mContext.cacheStuffer.clearCache(shown.danmaku);
                }
            }
            mShown.clear();
        }
        mFinishedReported = true;
        invalidate();
    }

    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return mPaused ? mBaseTime : mBaseTime + SystemClock.uptimeMillis() - mResumeUptime;
    }

    /**
     * Danmaku are queued here even before prepare, unlike the library, which drops them because
     * its draw handler does not exist yet.
     */
    public void addDanmaku(BaseDanmaku item) {
        synchronized (mPending) {
            if (mContext != null && mContext.duplicateMergingEnabled && isDuplicate(item)) {
                return;
            }
            mPending.add(item);
            mFinishedReported = false;
        }
        postInvalidate();
    }

    private boolean isDuplicate(BaseDanmaku item) {
        for (BaseDanmaku pending : mPending) {
            if (TextUtils.equals(pending.text, item.text)) {
                return true;
            }
        }
        for (Shown shown : mShown) {
            if (TextUtils.equals(shown.danmaku.text, item.text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted || !mDanmakuVisible || mContext == null || getWidth() == 0) {
            return;
        }
        long now = getCurrentTime();
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        BaseCacheStuffer stuffer = mContext.cacheStuffer;
        long duration = (long) (DURATION * mContext.scrollSpeedFactor);
        boolean waiting;
        boolean shownEmpty;
        synchronized (mPending) {
            waiting = drawFrame(canvas, stuffer, now, duration);
            shownEmpty = mShown.isEmpty();
        }
        if (mShowFps) {
            long frame = SystemClock.uptimeMillis();
            long fps = mLastFrameUptime > 0 && frame > mLastFrameUptime ? 1000 / (frame - mLastFrameUptime) : 0;
            mLastFrameUptime = frame;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.GREEN);
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText("fps " + fps, 8, getHeight() - 8, mPaint);
        }
        if (shownEmpty && !waiting) {
            if (!mFinishedReported) {
                mFinishedReported = true;
                if (mCallback != null) {
                    mCallback.drawingFinished();
                }
            }
        } else if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }

    /** Brings due danmaku on screen and draws those shown; true while some are still to come. */
    private boolean drawFrame(Canvas canvas, BaseCacheStuffer stuffer, long now, long duration) {
        boolean waiting = false;
        for (Iterator<BaseDanmaku> it = mPending.iterator(); it.hasNext(); ) {
            BaseDanmaku danmaku = it.next();
            if (danmaku.getTime() > now) {
                waiting = true;
                continue;
            }
            it.remove();
            if (now - danmaku.getTime() >= duration) {
                continue;
            }
            applyPaint(danmaku);
            stuffer.measure(danmaku, mPaint, false);
            int line = freeLine(danmaku, now, duration);
            if (line < 0) {
                stuffer.clearCache(danmaku);
                continue;
            }
            mShown.add(new Shown(danmaku, line));
            if (mCallback != null) {
                mCallback.danmakuShown(danmaku);
            }
        }
        for (Iterator<Shown> it = mShown.iterator(); it.hasNext(); ) {
            Shown shown = it.next();
            BaseDanmaku danmaku = shown.danmaku;
            long elapsed = now - danmaku.getTime();
            if (elapsed >= duration) {
                it.remove();
                stuffer.clearCache(danmaku);
                continue;
            }
            applyPaint(danmaku);
            if (!mDrawingCache) {
                stuffer.measure(danmaku, mPaint, false);
            }
            float top = shown.line * (danmaku.paintHeight + mContext.danmakuMargin);
            if (mContext.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN && mContext.danmakuStyleWidth > 0
                    && danmaku.textShadowColor != 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mContext.danmakuStyleWidth);
                mPaint.setColor(danmaku.textShadowColor);
                stuffer.drawDanmaku(danmaku, canvas, left(shown, elapsed, duration), top, mPaint);
                applyPaint(danmaku);
            }
            stuffer.drawDanmaku(danmaku, canvas, left(shown, elapsed, duration), top, mPaint);
        }
        return waiting;
    }

    private void applyPaint(BaseDanmaku danmaku) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(danmaku.textColor);
        float size = danmaku.textSize > 0 ? danmaku.textSize : 25 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(size * mContext.scaleTextSize);
    }

    private float left(Shown shown, long elapsed, long duration) {
        BaseDanmaku danmaku = shown.danmaku;
        if (danmaku.getType() == BaseDanmaku.TYPE_FIX_TOP) {
            return (getWidth() - danmaku.paintWidth) / 2;
        }
        return getWidth() - (getWidth() + danmaku.paintWidth) * elapsed / duration;
    }

    /** The first line a new danmaku fits in, or -1 when there is none and it must not overlap. */
    private int freeLine(BaseDanmaku danmaku, long now, long duration) {
        float lineHeight = danmaku.paintHeight + mContext.danmakuMargin;
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        Integer max = mContext.maximumLines == null ? null : mContext.maximumLines.get(danmaku.getType());
        if (max != null && max > 0) {
            lines = Math.min(lines, max);
        }
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Shown shown : mShown) {
                if (shown.line != line || shown.danmaku.getType() != danmaku.getType()) {
                    continue;
                }
                // A scrolling line is free again once the last one in it has fully come in.
                if (danmaku.getType() == BaseDanmaku.TYPE_FIX_TOP
                        || left(shown, now - shown.danmaku.getTime(), duration) + shown.danmaku.paintWidth
                        + mContext.danmakuMargin > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        Boolean prevent = mContext.preventOverlapping == null ? null : mContext.preventOverlapping.get(danmaku.getType());
        return prevent != null && prevent ? -1 : 0;
    }
}
