/*
 * Measures the image so its height is nine sixteenths of the width it is given, and falls back to
 * ImageView's own measuring when the width is 0.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image whose height follows its width at 16:9. */
public class XRatioImageView extends ImageView {

    public XRatioImageView(Context context) {
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            // Integer division rounds down: a width of 320 gives 180, and 100 gives 56, since 900
            // / 16 = 56.25.
            setMeasuredDimension(width, width * 9 / 16);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
