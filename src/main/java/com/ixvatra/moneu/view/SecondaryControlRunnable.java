/*
 * Runnable that runs one of four positioning steps of SecondaryControlOverlayView on the stored
 * overlay, selected by the kind code given at construction.
 */
package com.ixvatra.moneu.view;

public final class SecondaryControlRunnable implements Runnable {
    public final int kind;
    public final SecondaryControlOverlayView overlay;


    public SecondaryControlRunnable(SecondaryControlOverlayView secondaryControlOverlayView, int i) {
        this.kind = i;
        this.overlay = secondaryControlOverlayView;
    }

    @Override
    public final void run() {
        // 0 restores the float position, 1 repositions the panel after a float click, 2 positions
        // it on open, and any other value restores it after a size change.
        switch (this.kind) {
            case 0:
                SecondaryControlOverlayView.restoreFloatPositionPost(this.overlay);
                return;
            case 1:
                SecondaryControlOverlayView.repositionPanelOnFloatClick(this.overlay);
                return;
            case 2:
                SecondaryControlOverlayView.positionPanelOnOpen(this.overlay);
                return;
            default:
                SecondaryControlOverlayView.onSizeChangedRestore(this.overlay);
                return;
        }
    }
}
