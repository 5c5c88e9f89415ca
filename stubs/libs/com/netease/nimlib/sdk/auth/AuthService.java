// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Logs the account in; messages kept for it while it was away are then delivered. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
