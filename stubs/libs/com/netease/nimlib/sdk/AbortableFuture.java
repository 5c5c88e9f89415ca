// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** A pending result that can be given up before it completes (the callback then never runs). */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
