/*
 * Adds nothing but pass-through constructors, so every behaviour is WheelView's, including the
 * attribute-set constructor used by layout inflation.
 */
package me.bravanex.android.views.wheelview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 布局中使用的滚轮，绘制与 WheelView 相同
 */
public class Wheel3DView extends WheelView {

    public Wheel3DView(@NonNull Context context) {
        super(context);
    }

    public Wheel3DView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
