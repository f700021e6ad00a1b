// Stand-in for ENViews (moe.codeest.enviews, not served): a loading view. A ring with a down arrow;
// after start() an arc runs round the ring until reset().
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCurrentState = STATE_PRE;
    private long mStartTime;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        // attrs goes only to View, so the line colour and stroke width are fixed here, while
        // ENViews reads its line colours and widths from the view's XML attributes.
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void start() {
        mCurrentState = STATE_DOWNLOADING;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void reset() {
        mCurrentState = STATE_PRE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * stroke;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mPaint.setAlpha(80);
        canvas.drawOval(mOval, mPaint);
        mPaint.setAlpha(255);
        if (mCurrentState == STATE_DOWNLOADING) {
            float angle = (SystemClock.uptimeMillis() - mStartTime) % 1000 * 0.36f;
            canvas.drawArc(mOval, angle - 90, 90, false, mPaint);
            postInvalidateOnAnimation();
        } else {
            float arrow = size / 4;
            canvas.drawLine(cx, cy - arrow, cx, cy + arrow, mPaint);
            canvas.drawLine(cx - arrow / 2, cy + arrow / 2, cx, cy + arrow, mPaint);
            canvas.drawLine(cx + arrow / 2, cy + arrow / 2, cx, cy + arrow, mPaint);
        }
    }
}
