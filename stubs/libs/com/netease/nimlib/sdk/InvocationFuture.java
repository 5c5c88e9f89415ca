// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** The pending result of an SDK call; the callback runs on the main thread, also when set late. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
