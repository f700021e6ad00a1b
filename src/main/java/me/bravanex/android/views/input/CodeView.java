/*
 * A fixed six-box code field. append and delete edit a StringBuilder and invalidate. onDraw paints
 * one outlined square per position and the typed characters centred in the leading boxes, and
 * getCode reads the text back. The view takes no touch or key input itself; whoever calls append
 * and delete drives it. The box size and gap are in dp, turned into pixels with the screen
 * density.
 */
package me.bravanex.android.views.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码输入框：固定位数的方框，每个方框显示一位已输入的内容，由 NumberKeyboard 输入
 */
public class CodeView extends View {

    private static final int LENGTH = 6;

    private final StringBuilder mCode = new StringBuilder();
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public CodeView(@NonNull Context context) {
        this(context, null);
    }

    public CodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(mDensity);
        mBoxPaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 追加输入，已满时忽略 */
    public void append(String key) {
        // A key that would take the code past six characters is dropped whole, not cut: with 5
        // typed, "12" is ignored. A null key is ignored, and an empty one changes nothing.
        if (key == null || mCode.length() + key.length() > LENGTH) return;
        mCode.append(key);
        invalidate();
    }

    /** 删除最后一位 */
    public void delete() {
        // An empty code is left alone, without a redraw.
        if (mCode.length() == 0) return;
        mCode.deleteCharAt(mCode.length() - 1);
        invalidate();
    }

    /** 已输入的内容 */
    public String getCode() {
        return mCode.toString();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for six 44 dp boxes and five 8 dp gaps. At density 2 that is 6 * 88 + 5 * 16 = 608
        // px wide and 88 px high, subject to the parent's spec.
        int box = (int) (44 * mDensity);
        int gap = (int) (8 * mDensity);
        int width = resolveSize(LENGTH * box + (LENGTH - 1) * gap, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(box, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float gap = 8 * mDensity;
        // The box shrinks to fit a narrower or shorter view, and the row is centred. A view 500 px
        // wide and 88 px high at density 2 gives (500 - 80) / 6 = 70 px boxes, placed 9 px from
        // the top and flush left and right.
        float box = Math.min((getWidth() - (LENGTH - 1) * gap) / LENGTH, getHeight());
        float top = (getHeight() - box) / 2;
        float left = (getWidth() - LENGTH * box - (LENGTH - 1) * gap) / 2;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (box + gap);
            canvas.drawRect(x, top, x + box, top + box, mBoxPaint);
            if (i < mCode.length()) {
                // Subtracting half of ascent plus descent puts the glyph's vertical middle on the
                // box centre. Box i shows character i.
                float baseline = top + box / 2 - (fm.ascent + fm.descent) / 2;
                canvas.drawText(mCode.substring(i, i + 1), x + box / 2, baseline, mTextPaint);
            }
        }
    }

}
