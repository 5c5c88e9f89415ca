/*
 * Small replacement for the XPopup library (com.lxj.xpopup), written for this app:
 * the listener of the input-confirm dialog.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    /** Called with the text the user typed when they press confirm. */
    void onConfirm(String text);
}
