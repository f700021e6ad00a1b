// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): popup life callback; only the creation
// hook is used.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** Runs once, after the popup's content is inflated and filled, before it is first shown. */
    public void onCreated(BasePopupView popupView) {
    }
}
