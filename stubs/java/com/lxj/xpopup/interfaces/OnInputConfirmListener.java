// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): called with the typed text when an input
// popup is confirmed.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
