// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): told when the image viewer moves to
// another page, so the caller can point the source view at it.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
