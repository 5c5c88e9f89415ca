/*
 * Click listener for SecondaryControlOverlayView that passes the overlay and the clicked view to
 * its close, change-device or float-button handler, picked by the kind code fixed at construction.
 */
package com.ixvatra.moneu.view;

import android.view.View;

public final class SecondaryControlClickListener implements View.OnClickListener {
    public final int kind;
    public final SecondaryControlOverlayView overlay;


    public SecondaryControlClickListener(SecondaryControlOverlayView secondaryControlOverlayView, int i) {
        this.kind = i;
        this.overlay = secondaryControlOverlayView;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0 and 1 reaches the float-button handler.
        switch (this.kind) {
            case 0:
                SecondaryControlOverlayView.onCloseClick(this.overlay, view);
                return;
            case 1:
                SecondaryControlOverlayView.onChangeDeviceClick(this.overlay, view);
                return;
            default:
                SecondaryControlOverlayView.onFloatButtonClick(this.overlay, view);
                return;
        }
    }
}
