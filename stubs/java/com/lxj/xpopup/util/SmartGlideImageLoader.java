// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): image viewer pages loaded with Glide.
package com.lxj.xpopup.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class SmartGlideImageLoader implements XPopupImageLoader {
    @Override
    public void loadImage(int position, Object uri, ImageView imageView, Drawable placeholder) {
        Glide.with(imageView).load(uri).placeholder(placeholder).into(imageView);
    }
}
