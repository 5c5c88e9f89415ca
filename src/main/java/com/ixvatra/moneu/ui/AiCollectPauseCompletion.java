/*
 * Completion handler for BLEConnectV2's pause-all call. When the call finishes, it forwards the
 * success flag to one of two AiCollectFragment handlers, together with the action, fragment and
 * model captured at construction.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.data.PlazaModel;
import com.ixvatra.moneu.utils.BLEConnectV2;

public final class AiCollectPauseCompletion implements BLEConnectV2.PauseAllCompletion {
    public final MultiActionRunnable action;
    public final AiCollectFragment fragment;
    public final PlazaModel model;
    /**
     * 0 sends the result to the stop handler; any other value, including a negative one, sends it
     * to the pause handler.
     */
    public final int mode;

    public AiCollectPauseCompletion(MultiActionRunnable multiActionRunnable, AiCollectFragment aiCollectFragment, PlazaModel plazaModel, int i) {
        this.mode = i;
        this.action = multiActionRunnable;
        this.fragment = aiCollectFragment;
        this.model = plazaModel;
    }

    @Override
    public final void onComplete(boolean z) {
        switch (this.mode) {
            case 0:
                // z is the flag given to onComplete, passed on unchanged.
                AiCollectFragment.onPrimaryStopFinished(this.action, this.fragment, this.model, z);
                return;
            default:
                AiCollectFragment.onPrimaryPauseFinished(this.action, this.fragment, this.model, z);
                return;
        }
    }
}
