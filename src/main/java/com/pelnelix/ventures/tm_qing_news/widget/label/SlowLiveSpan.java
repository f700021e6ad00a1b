/*
 * Replaces a span of text with a rounded badge. The badge width comes from the title measured at
 * 10dp. The span's own text is redrawn at 10dp in a second colour, and when typeLength is 3, three
 * rising bars are drawn before it. getSize measures through getTopWidth and caches the width,
 * offsets and small-font metrics. draw reuses those cached values, so it relies on getSize having
 * run first.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

public class SlowLiveSpan extends ReplacementSpan {
    // 绘制区域的宽度
    private int mTopWidth;
    // 文字 Bound变量
    private Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
    private Rect mRect = new Rect();
    /**
     * Line height (descent minus ascent) and descent of the 10dp font, which draw uses to centre
     * the smaller text vertically.
     */
    private float textSmallHeight,descent;
    // 文字到背景的上下左右 边距
    private float mOffsetTop;
    private float mOffsetBottom;
    private int mPaddingH = 10; // 直播中两端间距
    private Context context;

    private int bgColor;
    private int textColor;
    private String title;
    /**
     * Number of leading title characters measured for the glyph bounds, and also the multiplier
     * for the text's x offset in draw; it must not exceed the title's length.
     */
    private int typeLength;

    public SlowLiveSpan(int bgColor, int textColor, Context context, String title, int typeLength) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.context = context;
        this.title = title;
        this.typeLength = typeLength;
    }

    private int getTopWidth(@NonNull Paint paint) {
        // Zero means not yet measured, so the result is computed once and then cached. The bounds
        // and offsets use the paint's current size, the width and metrics use 10dp, and the
        // original size is then put back.
        if(mTopWidth == 0) {
            paint.getTextBounds(title, 0, typeLength, mRect);
            paint.getFontMetricsInt(mFontMetricsInt);
            // Gaps between the font's top or bottom and the glyph bounds; draw subtracts them from
            // the line top and bottom to place the background.
            mOffsetTop = mFontMetricsInt.top - mRect.top;
            mOffsetBottom = mFontMetricsInt.bottom - mRect.bottom;
            float textSize = paint.getTextSize();
            paint.setTextSize(CommonUtils.dip2px(context,10));
            mTopWidth = (int) paint.measureText(title);
            paint.getFontMetricsInt(mFontMetricsInt);
            textSmallHeight = mFontMetricsInt.descent-mFontMetricsInt.ascent;
            descent = mFontMetricsInt.descent;
            paint.setTextSize(textSize);
        }
        return mTopWidth;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int topWidth = getTopWidth(paint);
        // Two paddings plus 17px are reserved, which is the width that draw fills with the badge.
        return topWidth + mPaddingH*2+17;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        int oldColor = paint.getColor();//保存原来画笔的颜色

        paint.setColor(bgColor);
        // The background spans the same width that getSize reported (text width + 2*10 + 17) and
        // has 2dp corner radii.
        canvas.drawRoundRect(new RectF(x, top - mOffsetTop, x + mTopWidth + mPaddingH * 2+17, bottom - mOffsetBottom), CommonUtils.dip2px(context,2), CommonUtils.dip2px(context,2), paint);
        paint.setTextSize(CommonUtils.dip2px(context,10));
        paint.setColor(textColor);
        // Centres the 10dp text in the background. For example, a background height of 40,
        // textSmallHeight 28 and descent 6 give halfSpare 6 and a baseline 12 px above the
        // background bottom.
        float halfSpare = ((bottom - mOffsetBottom) - top + mOffsetTop - textSmallHeight) / 2;
        float baselineOffset = halfSpare + descent;
        float baseline = (bottom - mOffsetBottom) - baselineOffset;
        // Three 2px-wide bars at x+7, x+15 and x+23, rising 9, 14 and 19 px up from 2 px below the
        // baseline.
        if (typeLength == 3) {
            canvas.drawRect(x+7, baseline-7, x + 9, baseline + 2, paint);
            canvas.drawRect(x+15, baseline-12, x + 17, baseline + 2, paint);
            canvas.drawRect(x+23, baseline-17, x + 25, baseline + 2, paint);
        }

        // With typeLength 3 the text starts at x+30, just right of the last bar, which ends at
        // x+25.
        canvas.drawText(text, start, end, x + typeLength * mPaddingH, baseline, paint);
        paint.setColor(oldColor);
        canvas.restore();
    }
}
