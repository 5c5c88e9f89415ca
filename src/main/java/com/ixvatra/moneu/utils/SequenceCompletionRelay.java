/*
 * Completion callback that forwards a finished pause sequence's result, together with a flag fixed
 * at construction, to one of two BLEConnectV2 finishing steps chosen by kind.
 */
package com.ixvatra.moneu.utils;

public final class SequenceCompletionRelay implements BLEConnectV2.PauseSequenceCompletion {
    public final int kind;
    public final BLEConnectV2 connection;
    public final boolean enabled;

    public SequenceCompletionRelay(BLEConnectV2 connection, boolean enabled, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.enabled = enabled;
    }

    @Override // com.ixvatra.moneu.utils.BLEConnectV2.PauseSequenceCompletion
    public final void onComplete(boolean z) {
        // Only 0 selects the all-devices finish; any other kind goes to the confirmed finish.
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokeFinishPauseSequenceAll(this.connection, this.enabled, z);
                return;
            default:
                BLEConnectV2.invokeFinishPauseSequenceConfirmed(this.connection, this.enabled, z);
                return;
        }
    }
}
