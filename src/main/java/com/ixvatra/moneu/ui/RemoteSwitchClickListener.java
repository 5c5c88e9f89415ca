/*
 * Click listener with no captured screen: it passes only the clicked view to one of two static
 * RemoteActivity handlers, the empty-click one for mode 0 and the placeholder one otherwise.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class RemoteSwitchClickListener implements View.OnClickListener {
    public final int mode;

    public RemoteSwitchClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                RemoteActivity.onEmptyClick(view);
                return;
            default:
                RemoteActivity.onPlaceholderClick(view);
                return;
        }
    }
}
