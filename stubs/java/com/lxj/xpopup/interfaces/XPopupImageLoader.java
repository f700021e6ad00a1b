// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): loads one image viewer page.
package com.lxj.xpopup.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView, Drawable placeholder);
}
