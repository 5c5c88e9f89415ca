/*
 * Runnable whose branch decides how its two untyped slots are read. Branch 0 runs a story device
 * command on a StoryActivity, and branch 1 walks a copy-on-write set of handles and fires an event
 * on each live one. Other branches forward the value and a Serializable to another object.
 */
package com.ixvatra.moneu.ui;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StoryTaskRunnable implements Runnable {
    public final int branch;
    public final Object owner;
    public final Object extra;
    public final int value;

    public StoryTaskRunnable(int value, StoryActivity owner, T5.a_2 extra) {
        this.branch = 0;
        this.value = value;
        this.owner = owner;
        this.extra = extra;
    }

    public StoryTaskRunnable(Object owner, Object extra, int value, int branch) {
        this.branch = branch;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                StoryActivity activity = (StoryActivity) owner;
                T5.a_2 callback = (T5.a_2) extra;
                StoryActivity.runStoryDeviceCommandLambda(value, activity, callback);
                return;
            case 1:
                // Delivers the event to every listener holder that has not been released.
                for (m0.k taskHandle : (CopyOnWriteArraySet<m0.k>) owner) {
                    // Handles with d set are skipped. For the others, b.a receives the value
                    // unless it is -1, so -1 skips that call while c is still set and the callback
                    // still runs. The iterator works on a snapshot, so handles added during
                    // delivery are not visited in this pass.
                    if (!taskHandle.d) {
                        int i = value;
                        if (i != -1) {
                            taskHandle.b.a(i);
                        }
                        taskHandle.c = true;
                        ((m0.i_2) extra).invoke(taskHandle.a);
                    }
                }
                return;
            default:
                ((p1.a_2) owner).b.e(value, (Serializable) extra);
                return;
        }
    }
}
