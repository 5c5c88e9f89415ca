/*
 * Runnable that delivers a speech engine message string to StoryActivity through the
 * initSpeechEngine helper. Branch 0 reports an engine error and any other branch a failed start;
 * both calls receive the activity and the text unchanged.
 */
package com.ixvatra.moneu.ui;

public final class StorySpeechRunnable implements Runnable {
    public final int branch;
    public final StoryActivity activity;
    public final String text;

    public StorySpeechRunnable(StoryActivity activity, String text, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                StoryActivity$initSpeechEngine$1.forwardEngineError(activity, text);
                return;
            default:
                StoryActivity$initSpeechEngine$1.forwardStartFailed(activity, text);
                return;
        }
    }
}
