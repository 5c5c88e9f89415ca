package com.ixvatra.moneu.service;

import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.utils.BLEConnectV2;

/**
 * 将 pauseAll 完成回调转发给创建它的音频服务或蓝牙连接。
 */
public final class PauseCompletionRelay implements BLEConnectV2.PauseAllCompletion {
    public final Object target;
    public final Object payload;
    public final long token;
    /**
     * kind records which constructor ran: 0 for the audio-service form, 1 for the BLE form. The
     * types held in target and payload follow from it.
     */
    public final int kind;

    public PauseCompletionRelay(AudioReactiveService owner, long token, AudioSource source) {
        this.kind = 0;
        this.target = owner;
        this.token = token;
        this.payload = source;
    }

    /**
     * Argument order differs from the other constructor, with token first and owner last.
     */
    public PauseCompletionRelay(long token, Product target, BLEConnectV2 owner) {
        this.kind = 1;
        this.target = owner;
        this.payload = target;
        this.token = token;
    }

    @Override
    public final void onComplete(boolean success) {
        // Any kind other than 0 takes the BLE path. The casts rely on the fields matching the
        // constructor that set kind, while token and success pass through unchanged.
        switch (kind) {
            case 0: {
                AudioReactiveService.onPauseAllCompleted((AudioReactiveService) target, token, (AudioSource) payload, success);
                break;
            }
            default: {
                BLEConnectV2.invokeBeginSecondaryRequest((BLEConnectV2) target, (Product) payload, token, success);
                break;
            }
        }
    }
}
