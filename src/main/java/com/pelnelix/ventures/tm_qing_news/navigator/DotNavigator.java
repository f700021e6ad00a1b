/*
 * Draws page dots for a banner. MagicIndicator drives the view through IPagerNavigator:
 * onPageSelected moves the highlight and the other callbacks do nothing. Dot radius and spacing
 * are fixed in dp and converted with the screen density at construction. Dots are centred
 * vertically, and one page or none draws nothing. setCircleCount resets the highlight to the first
 * dot.
 */
package com.pelnelix.ventures.tm_qing_news.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A banner's page dots: one dot per page, the current one in the circle colour, the others grey.
 * Gravity 1 puts them on the left, 2 in the centre, 3 on the right.
 */
public class DotNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int current;
    private int circleColor = Color.WHITE;
    /**
     * Default 2 centres the dots; any value other than 1 or 3 centres them too.
     */
    private int dotGravity = 2;

    public DotNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setDotGravity(int gravity) {
        dotGravity = gravity;
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleCount(int count) {
        this.count = count;
        current = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        // Width of the whole row: 4 dots at density 2 give 4 × 12 + 3 × 16 = 96 px.
        float width = count * 2 * radius + (count - 1) * spacing;
        // Left and right leave one spacing from the padded edge, while the centred case ignores
        // padding.
        float start = dotGravity == 1 ? getPaddingLeft() + spacing
                : dotGravity == 3 ? getWidth() - getPaddingRight() - spacing - width
                : (getWidth() - width) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? circleColor : Color.argb(0x88, 0xCC, 0xCC, 0xCC));
            // Each centre lies one diameter plus one spacing further right: with radius 6 and
            // spacing 16, the centres are at 6, 34 and 62 past start.
            canvas.drawCircle(start + radius + i * (2 * radius + spacing), cy, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (count > 0) {
            // The modulo maps positions past the last page onto dots, so position 7 with 3 dots
            // highlights dot 1. A count of 0 is skipped to avoid dividing by zero.
            current = position % count;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }
}
