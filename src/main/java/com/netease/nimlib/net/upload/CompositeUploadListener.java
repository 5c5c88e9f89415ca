/*
 * Fans each upload callback out to a list of listeners in the order they were added, and records
 * whether a terminal callback has been seen. Every method is synchronized on the instance, so
 * adding a listener never overlaps a broadcast, and listeners run while the lock is held.
 * onMessage, onError and onComplete set the finished flag after notifying everyone; onProgress
 * never does.
 */
package com.netease.nimlib.net.upload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeUploadListener implements UploadListener {
    /**
     * Only ever set to true; nothing here clears it.
     */
    private boolean finished = false;
    private final List<UploadListener> listeners = new ArrayList<>();

    public synchronized void addListener(UploadListener uploadListener) {
        this.listeners.add(uploadListener);
    }

    @Override // com.netease.nimlib.net.upload.UploadListener
    public synchronized void onProgress(Object task, long current, long total) {
        Iterator<UploadListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onProgress(task, current, total);
        }
    }

    @Override // com.netease.nimlib.net.upload.UploadListener
    public synchronized void onMessage(Object task, String message) {
        Iterator<UploadListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onMessage(task, message);
        }
        // The flag is set only after every listener returns; if one throws, later listeners are
        // skipped and the flag stays unset.
        markFinished();
    }

    @Override // com.netease.nimlib.net.upload.UploadListener
    public synchronized void onError(Object task, int code, String message, Throwable throwable) {
        Iterator<UploadListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onError(task, code, message, throwable);
        }
        markFinished();
    }

    @Override // com.netease.nimlib.net.upload.UploadListener
    public synchronized void onComplete(Object task) {
        Iterator<UploadListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onComplete(task);
        }
        markFinished();
    }

    public synchronized boolean isFinished() {
        return this.finished;
    }

    public synchronized void markFinished() {
        this.finished = true;
    }

    public CompositeUploadListener(UploadListener uploadListener) {
        addListener(uploadListener);
    }
}
