/*
 * Runnable that forwards a record and one long value to an UploadDispatcher callback when run;
 * kind 0 routes it to dispatchProgress, and any other kind routes it to dispatchSize.
 */
package com.netease.nimlib.net.download;

public final class ProgressTask implements Runnable {
    public final UploadDispatcher dispatcher;
    // Selects which dispatcher callback this task runs
    public final int kind;
    public final UploadRecord record;
    public final long timestamp;

    public ProgressTask(UploadDispatcher uploadDispatcher, UploadRecord uploadRecord, long timestamp, int kind) {
        this.kind = kind;
        this.dispatcher = uploadDispatcher;
        this.record = uploadRecord;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UploadDispatcher.dispatchProgress(this.dispatcher, this.record, this.timestamp);
                return;
            // The same long field reaches either callback, so what it holds depends on kind rather
            // than on its name.
            default:
                UploadDispatcher.dispatchSize(this.dispatcher, this.record, this.timestamp);
                return;
        }
    }
}
