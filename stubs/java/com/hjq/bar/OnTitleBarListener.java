// Stand-in for TitleBar (com.hjq.bar, not served): click callbacks of a TitleBar.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }
}
