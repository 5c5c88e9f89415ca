/*
 * Small replacement for the XPopup library (com.lxj.xpopup), written for this app:
 * new XPopup.Builder(context).asInputConfirm(title, content, listener).show().
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A dialog with a title, a line of text, an input field and cancel/confirm buttons. */
        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content,
                                                    OnInputConfirmListener listener) {
            return new InputConfirmPopupView(context, title, content, listener);
        }
    }
}
