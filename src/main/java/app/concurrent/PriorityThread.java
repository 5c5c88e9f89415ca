/*
 * Lowers its own scheduling priority before running its task: to 9 when built from a runnable
 * alone, and to 10 when built with a group, name and stack size.
 */
package app.concurrent;

import android.os.Process;

public final class PriorityThread extends Thread {
    public final int priority;

    public PriorityThread(Runnable runnable) {
        super(runnable);
        this.priority = 0;
    }

    public PriorityThread(ThreadGroup threadGroup, Runnable runnable, String name, long stackSize) {
        super(threadGroup, runnable, name, stackSize);
        this.priority = 1;
    }

    @Override
    public final void run() {
        // setThreadPriority acts on the calling thread, so it must run here, on the new thread
        // itself.
        switch (this.priority) {
            case 0:
                Process.setThreadPriority(9);
                super.run();
                return;
            default:
                Process.setThreadPriority(10);
                super.run();
                return;
        }
    }
}
