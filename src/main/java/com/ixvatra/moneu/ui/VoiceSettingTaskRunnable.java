/*
 * Runnable that reports audio preview events back to VoiceSettingActivity through two helper
 * classes. Branches 0 to 2 tell the initView helper that playback started, stopped or failed.
 * Branch 3 tells the raw-audio helper that the audio-effect interceptor was cleared.
 */
package com.ixvatra.moneu.ui;

public final class VoiceSettingTaskRunnable implements Runnable {
    public final int branch;
    public final VoiceSettingActivity activity;

    public VoiceSettingTaskRunnable(VoiceSettingActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                VoiceSettingActivity$initView$9$1.onPlaybackStarted(activity);
                return;
            case 1:
                VoiceSettingActivity$initView$9$1.onPlaybackStopped(activity);
                return;
            case 2:
                VoiceSettingActivity$initView$9$1.onPlaybackFailed(activity);
                return;
            case 3:
                VoiceSettingActivity$playRawAudioInput$1.onAudioEffectInterceptorCleared(activity);
                return;
            // Branch 4 and any other value not listed above report a preview error.
            default:
                VoiceSettingActivity$playRawAudioInput$1.onAudioEffectPreviewError(activity);
                return;
        }
    }
}
