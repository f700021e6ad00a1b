/*
 * Plain mutable style settings for a picker. Every field is public and has a default, so a caller
 * changes only what it needs. Colours are ARGB ints. The confirm colour starts equal to the theme
 * colour but is a separate field.
 */
package me.bravanex.android.views.pickerview;

import android.graphics.Color;

/**
 * 选择器样式，文字大小单位为sp
 */
public class Options {

    public int themeColor = 0xFF2196F3;
    public int backgroundColor = Color.WHITE;
    /** 0 表示使用主题的窗口动画 */
    public int windowAnimationsResId = 0;

    public int titleTextColor = 0xFF333333;
    public float titleTextSize = 16;

    public CharSequence cancelText = "取消";
    public int cancelTextColor = 0xFF999999;
    public float cancelTextSize = 15;

    public CharSequence confirmText = "确定";
    public int confirmTextColor = 0xFF2196F3;
    public float confirmTextSize = 15;

    public int textColor = 0xFF999999;
    public int selectedTextColor = 0xFF333333;
    public float textSize = 16;

    public boolean cancelable = true;
    public boolean cancelableOutside = true;
    public boolean isCyclic = false;

}
