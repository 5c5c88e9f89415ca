/*
 * Pause-all completion with no state besides its kind code. Kind 0 forwards the completion flag to
 * the primary no-op disconnect handler in BLEConnectV2, and any other value forwards it to the
 * secondary one.
 */
package com.ixvatra.moneu.utils;

public final class PauseCompletionAdapter implements BLEConnectV2.PauseAllCompletion {
    public final int kind;


    public PauseCompletionAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final void onComplete(boolean z) {
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokeDisconnectPrimaryNoOp(z);
                return;
            default:
                BLEConnectV2.invokeDisconnectSecondaryNoOp(z);
                return;
        }
    }
}
