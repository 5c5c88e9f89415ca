/*
 * Runnable holding one callback. When run it hands the callback to MsgActivity to complete a
 * pending legacy TTS task for branch 0, or to StoryActivity to run a quick command for any other
 * branch.
 */
package com.ixvatra.moneu.ui;

public final class TaskRunnable implements Runnable {
    public final T5.a_2 target;
    public final int branch;

    public TaskRunnable(T5.a_2 target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                MsgActivity.completePendingLegacyTtsTask(this.target);
                return;
            default:
                StoryActivity.runQuickCommandLambda(this.target);
                return;
        }
    }
}
