// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): the options XPopup.Builder collects.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss = false;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** Whether the confirm and cancel buttons close the popup. */
    public boolean autoDismiss = true;
    public boolean autoOpenSoftInput = false;
    public SimpleCallback xPopupCallback;
}
