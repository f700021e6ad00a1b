/*
 * Replaces a span with a rounded badge whose width comes from the fixed two-character label 置顶
 * measured at 10dp. The span's own text is then drawn inside the badge at 10dp, vertically
 * centred. getSize measures once through getTopWidth and caches the width, offsets and small-font
 * metrics. draw then reads those values, so it relies on getSize having run first.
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

public class TopSpan extends ReplacementSpan {
    // 绘制区域的宽度
    private int mTopWidth;
    // 文字 Bound变量
    private Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
    private Rect mRect = new Rect();
    private float textSmallHeight,descent;
    // 文字到背景的上下左右 边距
    private float mOffsetTop;
    private float mOffsetBottom;
    private int mPaddingH = 10; // 两端间距
    private Context context;

    private int bgColor;
    private int textColor;

    public TopSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.context = context;
    }

    private int getTopWidth(@NonNull Paint paint) {
        // Measured only while the cached width is 0. The glyph bounds use the paint's current
        // size, the width and metrics use 10dp, and then the size is restored.
        if(mTopWidth == 0) {
            paint.getTextBounds("置顶", 0, 2, mRect);
            paint.getFontMetricsInt(mFontMetricsInt);
            // Differences between the font's top or bottom and the label's glyph bounds; draw
            // subtracts them from the line edges to set the badge's vertical extent.
            mOffsetTop = mFontMetricsInt.top - mRect.top;
            mOffsetBottom = mFontMetricsInt.bottom - mRect.bottom;
            float textSize = paint.getTextSize();
            paint.setTextSize(CommonUtils.dip2px(context,10));
            mTopWidth = (int) paint.measureText("置顶");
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
        // The reported width is 10 px wider than the background that draw paints, leaving that
        // much blank after the badge.
        return topWidth + mPaddingH*2+10; // 2 * mPaddingH : 两边间距
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        int oldColor = paint.getColor();//保存原来画笔的颜色

        paint.setColor(bgColor);
        // The background width matches the label width plus both paddings, with 2dp corner radii.
        canvas.drawRoundRect(new RectF(x, top - mOffsetTop, x + mTopWidth + mPaddingH * 2, bottom - mOffsetBottom), CommonUtils.dip2px(context,2), CommonUtils.dip2px(context,2), paint);
        paint.setTextSize(CommonUtils.dip2px(context,10));
        paint.setColor(textColor);
        // Centres the smaller text: the spare height beyond textSmallHeight is split in two, and
        // the baseline sits that half plus descent above the background bottom.
        float halfSpare = ((bottom - mOffsetBottom) - top + mOffsetTop - textSmallHeight) / 2;
        float baselineOffset = halfSpare + descent;
        float baseline = (bottom - mOffsetBottom) - baselineOffset;
        // The text is inset by one padding, 10 px, from the badge's left edge.
        canvas.drawText(text, start, end, x + mPaddingH, baseline, paint);
        paint.setColor(oldColor);
        canvas.restore();
    }
}
