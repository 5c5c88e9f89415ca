/*
 * Completion callback that runs when a pause finishes. It passes its stored connection, device
 * address, payload and inner completion, plus the success flag, on to one of two BLEConnectV2
 * audio-control steps. The constructor chosen sets both kind and the type of the stored
 * completion, which onComplete casts back, so the two must match.
 */
package com.ixvatra.moneu.utils;

public final class PauseAllCompletionRelay implements BLEConnectV2.PauseAllCompletion {
    public final int kind;
    public final BLEConnectV2 connection;
    /**
     * Held as Object because it is a PauseAllCompletion for kind 0 and an AudioStopCompletion for
     * kind 1; the payload is passed through untouched either way.
     */
    public final Object completion;
    public final Object payload;
    public final String address;

    public PauseAllCompletionRelay(BLEConnectV2.PauseAllCompletion completion, BLEConnectV2 connection, Object payload, String address) {
        this.kind = 0;
        this.connection = connection;
        this.completion = completion;
        this.payload = payload;
        this.address = address;
    }

    public PauseAllCompletionRelay(BLEConnectV2 connection, String address, Object payload, BLEConnectV2.AudioStopCompletion completion) {
        this.kind = 1;
        this.connection = connection;
        this.address = address;
        this.payload = payload;
        this.completion = completion;
    }

    @Override // com.ixvatra.moneu.utils.BLEConnectV2.PauseAllCompletion
    public final void onComplete(boolean z) {
        switch (this.kind) {
            case 0: {
                Object payload = this.payload;
                BLEConnectV2.invokeBeginAudioControlResult(this.connection, (BLEConnectV2.PauseAllCompletion) this.completion, payload, this.address, z);
                return;
            }
            default: {
                Object payload = this.payload;
                BLEConnectV2.invokePauseAudioControl(this.connection, this.address, payload, (BLEConnectV2.AudioStopCompletion) this.completion, z);
                return;
            }
        }
    }
}
