/*
 * Wraps one UploadDispatcher callback for an upload record as a Runnable, so the call can run
 * later; kind chooses the callback: 0 start, 1 cancel, and anything else complete.
 */
package com.netease.nimlib.net.download;

public final class EventTask implements Runnable {
    public final UploadDispatcher dispatcher;
    // Selects which dispatcher callback this task runs
    public final int kind;
    public final UploadRecord record;

    public EventTask(UploadDispatcher uploadDispatcher, UploadRecord uploadRecord, int kind) {
        this.kind = kind;
        this.dispatcher = uploadDispatcher;
        this.record = uploadRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UploadDispatcher.dispatchStart(this.dispatcher, this.record);
                return;
            case 1:
                UploadDispatcher.dispatchCancel(this.dispatcher, this.record);
                return;
            // Every kind other than 0 and 1 lands here, so 2 and 7 both complete the record.
            default:
                UploadDispatcher.dispatchComplete(this.dispatcher, this.record);
                return;
        }
    }
}
