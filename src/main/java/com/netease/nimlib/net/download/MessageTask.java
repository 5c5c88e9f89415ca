/*
 * Runnable that carries a record and a message string into one UploadDispatcher callback when run;
 * kind 0 calls dispatchResult, and any other value calls dispatchMessage with the same string.
 */
package com.netease.nimlib.net.download;

public final class MessageTask implements Runnable {
    public final UploadDispatcher dispatcher;
    // Selects which dispatcher callback this task runs
    public final int kind;
    public final String message;
    public final UploadRecord record;

    public MessageTask(UploadDispatcher uploadDispatcher, UploadRecord uploadRecord, String message, int kind) {
        this.kind = kind;
        this.dispatcher = uploadDispatcher;
        this.record = uploadRecord;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UploadDispatcher.dispatchResult(this.dispatcher, this.record, this.message);
                return;
            // Any nonzero kind, negatives included, is treated as a message.
            default:
                UploadDispatcher.dispatchMessage(this.dispatcher, this.record, this.message);
                return;
        }
    }
}
