/*
 * Replaces the spanned text with its own drawing. Both measuring and drawing use a copy of the
 * line's Paint at 80% text size, so the caller's paint is never changed. getSize reserves the text
 * width plus three paddings, while draw fills a rounded rect only two paddings wider than the
 * text, which leaves one padding of gap after the block.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * Draws the spanned text (e.g. an advert's tag) on a rounded block of its own colours, a little
 * smaller than the rest of the line.
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final int padding;
    private final int radius;

    public RoundBackgroundColorSpan(Context context, int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        padding = CommonUtils.dip2px(context, 4);
        radius = CommonUtils.dip2px(context, 3);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint small = smaller(paint);
        // For example, text 40 px wide after shrinking with a padding of 8 px gives 40 + 24 = 64.
        // fm is left untouched, so the line height comes from the surrounding text.
        return (int) (small.measureText(text, start, end) + 3 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint small = smaller(paint);
        float width = small.measureText(text, start, end);
        Paint.FontMetrics metrics = small.getFontMetrics();
        float textTop = y + metrics.ascent;
        float textBottom = y + metrics.descent;
        small.setColor(backgroundColor);
        // The block spans the smaller text's ascent to descent around baseline y, plus half a
        // padding above and below; the span's top and bottom arguments are not used.
        canvas.drawRoundRect(new RectF(x, textTop - padding / 2f, x + width + 2 * padding, textBottom + padding / 2f), radius, radius, small);
        small.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, small);
    }

    private static Paint smaller(Paint paint) {
        // A new Paint is made per call, so setColor and setTextSize never reach the TextView's own
        // paint.
        Paint small = new Paint(paint);
        small.setTextSize(paint.getTextSize() * 0.8f);
        small.setAntiAlias(true);
        return small;
    }
}
