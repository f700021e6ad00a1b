/*
 * Keeps one float ratio. While the ratio is positive, onMeasure forces an exact width taken from
 * the parent's spec and an exact height derived from that width.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose height follows its width: height = width * ratio (ratio 0 measures as a
 * plain ImageView). The ratio comes from setRatio or the layout's android:tag (e.g. "0.5625").
 */
public class RatioImageView extends AppCompatImageView {
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super(context, attrs) has already applied android:tag from the attributes, so the tag
        // can be read here.
        Object tag = getTag();
        if (tag != null) {
            try {
                ratio = Float.parseFloat(tag.toString());
            } catch (NumberFormatException ignored) {
                // a tag that isn't a ratio leaves the plain measure
            }
        }
    }

    public void setRatio(float ratio) {
        // The view is laid out again only when the ratio really changes, so rebinding the same
        // ratio costs nothing.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec mode is ignored, so the view takes the full offered width even under
        // wrap_content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 px and ratio 0.5625 give 607.5, which the int cast truncates to
        // 607.
        int height = (int) (width * ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
