// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives one kind of event from the SDK, on the main thread. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
