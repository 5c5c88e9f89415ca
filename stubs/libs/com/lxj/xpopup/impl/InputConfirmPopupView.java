/*
 * Small replacement for the XPopup library (com.lxj.xpopup), written for this app:
 * the input-confirm dialog, built on AlertDialog with an EditText.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView {
    private final Context context;
    private final CharSequence title;
    private final CharSequence content;
    private final OnInputConfirmListener listener;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener listener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    public InputConfirmPopupView show() {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        FrameLayout box = new FrameLayout(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, 0);
        box.addView(input);
        // Unlike XPopup, where InputConfirmPopupView is itself a centred popup view with its own
        // layout, this stub shows a platform AlertDialog whose cancel and OK labels come from
        // android.R.string.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(input.getText().toString().trim());
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        builder.show();
        return this;
    }
}
