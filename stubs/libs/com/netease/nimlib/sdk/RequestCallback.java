// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** Outcome of an asynchronous call, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
