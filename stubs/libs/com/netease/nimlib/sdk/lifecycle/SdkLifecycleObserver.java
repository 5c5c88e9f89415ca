// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

public interface SdkLifecycleObserver {
    /** Told true once initSDK has run; an observer registered after that is told at once. */
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}
