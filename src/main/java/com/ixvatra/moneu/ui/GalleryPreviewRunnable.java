/*
 * Wraps one of two GalleryPreviewDialogFragment setup steps as a Runnable so it can be handed to
 * anything that runs Runnables. Index 0 selects the first step and every other value the second.
 * The fragment reference is held until the runnable is discarded.
 */
package com.ixvatra.moneu.ui;

public final class GalleryPreviewRunnable implements Runnable {
    public final int caseIndex;
    public final GalleryPreviewDialogFragment fragment;

    public GalleryPreviewRunnable(GalleryPreviewDialogFragment galleryPreviewDialogFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = galleryPreviewDialogFragment;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                GalleryPreviewDialogFragment.runFirstDeferredSetup(this.fragment);
                return;
            default:
                GalleryPreviewDialogFragment.runSecondDeferredSetup(this.fragment);
                return;
        }
    }
}
