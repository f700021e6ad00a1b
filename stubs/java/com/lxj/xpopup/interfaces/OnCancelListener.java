// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): called when the cancel button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
