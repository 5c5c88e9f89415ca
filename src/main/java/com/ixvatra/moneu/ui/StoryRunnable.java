/*
 * Runs one of six StoryActivity tasks as a Runnable, passing only the activity. Codes 0 to 3 go to
 * StoryActivity static methods that show the next pending record, scroll, and start or stop the
 * voice wave animation. Code 4 starts playback through the speech-engine helper, and any other
 * value finishes playback there.
 */
package com.ixvatra.moneu.ui;

/** Runnable that forwards to the StoryActivity task selected by {@code action}. */
public final class StoryRunnable implements Runnable {
    public final StoryActivity activity;
    public final int action;

    public StoryRunnable(StoryActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                StoryActivity.triggerShowNextPendingRecord(activity);
                return;
            case 1:
                StoryActivity.dispatchScrollRunnable(activity);
                return;
            case 2:
                StoryActivity.dispatchVoiceWaveAnimation(activity);
                return;
            case 3:
                // Stops the wave that code 2 starts, so the two are posted as a pair.
                StoryActivity.runStopVoiceWaveAnimation(activity);
                return;
            case 4:
                StoryActivity$initSpeechEngine$1.forwardStartPlaying(activity);
                return;
            // Finishing playback is the fallback, so an out-of-range code ends playback.
            default:
                StoryActivity$initSpeechEngine$1.forwardFinishPlaying(activity);
                return;
        }
    }
}
