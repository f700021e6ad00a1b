/*
 * Draws a seek bar in code. The elapsed time is at the left and the total time at the right.
 * Between them lie a faint track, the cached part, and the played part with a round thumb. max,
 * progress and cache are seconds, and progress and cache are clamped to 0..max. Because clamp
 * reads the current max, setMaxProgress comes before progress and cacheProgress. Touching moves
 * the thumb on every event, but the listener hears only the final value, on ACTION_UP.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The audio player's progress bar: the played part over the cached part over the track, the
 * position and length as "mm:ss" at the ends (values in seconds). Dragging reports the chosen
 * second to the progress listener when the finger is lifted.
 */
public class CustomSeekBar extends View {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barHeight;
    private float cacheBarHeight;
    /**
     * Length in seconds. At 0 only the track and the times are drawn, and touches are ignored.
     */
    private int max;
    private int progress;
    private int cache;
    private ProgressListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(2);
        cacheBarHeight = dp(2);
        paint.setTextSize(dp(10));
    }

    /**
     * The argument is in dp and is converted to pixels here, like the cache bar height below.
     */
    public void setProgressBarHeight(int dp) {
        barHeight = dp(dp);
    }

    public void setCacheProgressBarHeight(float dp) {
        cacheBarHeight = dp(dp);
    }

    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int max) {
        // Negative lengths become 0.
        this.max = Math.max(0, max);
        invalidate();
    }

    public void progress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public void cacheProgress(int cache) {
        this.cache = clamp(cache);
        invalidate();
    }

    /** Back to the start for a new track. */
    public void notifyUI() {
        // max is kept; only the position and the cache start over.
        progress = 0;
        cache = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String left = time(progress), right = time(max);
        // Room reserved at each end: the width of a five-character time plus 8 dp.
        float textWidth = paint.measureText("00:00") + dp(8);
        float start = textWidth, end = getWidth() - textWidth, cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        // The baseline is set so the text is centred on cy. Ascent is negative, so subtracting
        // half of ascent plus descent moves the baseline down.
        canvas.drawText(left, 0, cy - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.drawText(right, end + dp(8), cy - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(start, cy - barHeight / 2, end, cy + barHeight / 2, paint);
        if (max > 0) {
            paint.setColor(0x88FFFFFF);
            // Widths scale with the fraction of max; for example, a 200 px bar with cache 30 of
            // max 120 fills 50 px.
            canvas.drawRect(start, cy - cacheBarHeight / 2, start + (end - start) * cache / max, cy + cacheBarHeight / 2, paint);
            paint.setColor(Color.WHITE);
            float x = start + (end - start) * progress / max;
            canvas.drawRect(start, cy - barHeight / 2, x, cy + barHeight / 2, paint);
            canvas.drawCircle(x, cy, dp(5), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (max <= 0) {
            return false;
        }
        float textWidth = paint.measureText("00:00") + dp(8);
        // Maps the touch x from the bar's start. For example, textWidth 60, view width 320 and a
        // touch at 190 give 130/200 = 0.65, and with max 100 progress becomes 65. Math.max keeps a
        // view narrower than both margins from dividing by zero or by a negative width.
        float fraction = (event.getX() - textWidth) / Math.max(1, getWidth() - 2 * textWidth);
        progress = clamp(Math.round(fraction * max));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onProgress(progress);
        }
        return true;
    }

    private int clamp(int value) {
        // Caps at max only when max is above 0. With max 0, 150 stays 150 and -5 becomes 0.
        return Math.max(0, Math.min(value, max > 0 ? max : value));
    }

    private static String time(int seconds) {
        // Example: 125 seconds gives "02:05". Locale.ROOT keeps the digits ASCII.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
