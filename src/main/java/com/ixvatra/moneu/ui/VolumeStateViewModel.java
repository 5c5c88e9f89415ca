/*
 * Keeps a media-mute flag and a saved media volume in a ViewModel, so both survive configuration
 * changes such as rotation. Until set, they hold false and 0.
 */
package com.ixvatra.moneu.ui;

import androidx.lifecycle.ViewModel;

public final class VolumeStateViewModel extends ViewModel {
    private boolean isMediaMuted;
    private int originalMediaVol;

    public final boolean isMediaMuted() {
        return this.isMediaMuted;
    }

    public final void setMediaMuted(boolean isMediaMuted) {
        this.isMediaMuted = isMediaMuted;
    }

    public final int getOriginalMediaVol() {
        return this.originalMediaVol;
    }

    public final void setOriginalMediaVol(int originalMediaVol) {
        this.originalMediaVol = originalMediaVol;
    }
}
