// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** The result codes this stand-in reports. */
public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Login refused: empty account or token. */
    public static final int RES_EUNAUTHORIZED = 302;
    /** The call needs a logged-in account. */
    public static final int RES_ENOT_LOGGED_IN = 408;
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
