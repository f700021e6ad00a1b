// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): called when the confirm button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
