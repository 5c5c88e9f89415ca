// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** The future handed out by the stand-in's services. */
final class StandInFuture<T> implements AbortableFuture<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private T result;
    private int failCode;
    private Throwable exception;

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    @Override
    public synchronized boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        return true;
    }

    synchronized boolean isAborted() {
        return aborted;
    }

    synchronized void succeed(T value) {
        complete(value, 0, null);
    }

    synchronized void fail(int code) {
        complete(null, code, null);
    }

    synchronized void raise(Throwable t) {
        complete(null, 0, t);
    }

    private void complete(T value, int code, Throwable t) {
        if (done || aborted) {
            return;
        }
        done = true;
        result = value;
        failCode = code;
        exception = t;
        deliver();
    }

    private void deliver() {
        RequestCallback<T> cb = callback;
        if (cb == null) {
            return;
        }
        callback = null;
        T value = result;
        int code = failCode;
        Throwable t = exception;
        MAIN.post(() -> {
            if (t != null) {
                cb.onException(t);
            } else if (code != 0) {
                cb.onFailed(code);
            } else {
                cb.onSuccess(value);
            }
        });
    }
}
