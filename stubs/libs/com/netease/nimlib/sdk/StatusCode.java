// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** Online status of the logged-in account, told through AuthServiceObserver.observeOnlineStatus. */
public enum StatusCode {
    UNLOGIN("not logged in"),
    LOGINING("logging in"),
    LOGINED("logged in"),
    PWD_ERROR("wrong account or token");

    private final String desc;

    StatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** True when the SDK will not log in again by itself (a new login call is needed). */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
