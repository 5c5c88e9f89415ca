/*
 * Owns a single-threaded executor whose thread name ends with the given name, plus the task
 * currently loading and the last fatal error. isLoading() is true exactly while currentTask is
 * non-null.
 */
package app.runtime;

import java.io.IOException;
import java.util.concurrent.Executors;

import app.util.Util;

public final class Loader {
    /**
     * Shared factories built with types 2 and 3 and the same fixed time value.
     */
    public static final CommandListFactory dontRetry;
    public static final CommandListFactory dontRetryFatal;
    public PrimaryConnectTask currentTask;
    public IOException fatalError;
    public final app.concurrent.ExecutorHolder executor;

    static {
        final int i = 2;
        dontRetry = new CommandListFactory(i, -9223372036854775807L);
        final int i2 = 3;
        dontRetryFatal = new CommandListFactory(i2, -9223372036854775807L);
    }

    public Loader(String name) {
        String threadName = "ExoPlayer:Loader:".concat(name);
        // Touches Util so its static state is initialized first.
        int i = Util.SDK_INT;
        // With only one worker thread, loads submitted through this Loader run one after another.
        this.executor = new app.concurrent.ExecutorHolder(Executors.newSingleThreadExecutor(new app.threads.NamedThreadFactory(threadName, 1)), new PauseCompletionCallback(0));
    }

    public Loader(app.concurrent.ExecutorHolder executorHolder) {
        this.executor = executorHolder;
    }

    public final boolean isLoading() {
        return this.currentTask != null;
    }
}
