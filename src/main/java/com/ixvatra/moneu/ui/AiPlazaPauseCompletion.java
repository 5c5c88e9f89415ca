/*
 * Carries a fragment, a plaza model and a follow-up runnable into a BLEConnectV2 pause-all
 * callback. When that callback fires, all three and the success flag go to one of two
 * AiPlazaFragment static methods. Action 0 picks onPauseAllCompleted, and every other value picks
 * onPauseAllResult.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.data.PlazaModel;
import com.ixvatra.moneu.utils.BLEConnectV2;

/** Pause-all completion that forwards to the AiPlazaFragment handler selected by {@code action}. */
public final class AiPlazaPauseCompletion implements BLEConnectV2.PauseAllCompletion {
    public final AiPlazaFragment fragment;
    public final PlazaModel model;
    /**
     * Passed through unchanged as the first argument to whichever handler runs.
     */
    public final MultiActionRunnable completion;
    public final int action;

    public AiPlazaPauseCompletion(MultiActionRunnable completion, AiPlazaFragment fragment, PlazaModel model, int action) {
        this.fragment = fragment;
        this.model = model;
        this.completion = completion;
        this.action = action;
    }

    @Override
    public final void onComplete(boolean success) {
        switch (action) {
            case 0:
                AiPlazaFragment.onPauseAllCompleted(completion, fragment, model, success);
                return;
            default:
                AiPlazaFragment.onPauseAllResult(completion, fragment, model, success);
                return;
        }
    }
}
