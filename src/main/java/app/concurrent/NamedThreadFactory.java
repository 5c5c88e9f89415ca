/*
 * Makes threads for an executor. Each runnable is wrapped in a MultiTaskRunnable tied to this
 * factory and run on a PriorityThread, which sets its own priority when it starts.
 */
package app.concurrent;

import app.tasks.MultiTaskRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ErrorStrategy errorStrategy;
    public final boolean strictMode;
    public final String name;
    public final AtomicInteger threadNumber;
    public final PriorityThreadFactory threadFactory;

    public NamedThreadFactory(PriorityThreadFactory threadFactory, String name, boolean strictMode) {
        this.threadNumber = new AtomicInteger();
        this.threadFactory = threadFactory;
        this.name = name;
        this.errorStrategy = ErrorStrategy.DEFAULT;
        this.strictMode = strictMode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        MultiTaskRunnable multiTaskRunnable = new MultiTaskRunnable(this, runnable, false, 3);
        PriorityThread priorityThread = new PriorityThread(multiTaskRunnable);
        // getAndIncrement gives each thread a distinct number starting at 0, even under concurrent
        // calls; for example, a name of disk gives the first thread a name ending in
        // -disk-thread-0.
        priorityThread.setName("glide-" + this.name + "-thread-" + this.threadNumber.getAndIncrement());
        return priorityThread;
    }
}
