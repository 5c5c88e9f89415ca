package com.ixvatra.moneu.service;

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

    @Override
    public final void onComplete(boolean success) {
        // Only the audio-service form is built: the BLE form was BLEConnectV2's own lambda, which
        // its source keeps inline.
        AudioReactiveService.onPauseAllCompleted((AudioReactiveService) target, token, (AudioSource) payload, success);
    }
}
