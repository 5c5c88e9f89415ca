// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry point: config (Application) + initSDK, or init; then getService for each service interface. */
public final class NIMClient {
    private NIMClient() {
    }

    /** Takes the settings without starting; with a LoginInfo, initSDK logs that account in. */
    public static void config(Context context, LoginInfo loginInfo, SDKOptions options) {
        StandInNim.get().config(loginInfo);
    }

    /** Starts the SDK (once); SdkLifecycleObserver observers are told true. */
    public static void initSDK() {
        StandInNim.get().initSdk();
    }

    /** config followed by initSDK. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        config(context, loginInfo, options);
        initSDK();
    }

    /**
     * AuthService, AuthServiceObserver, SdkLifecycleObserver, MsgService, MsgServiceObserve or
     * UserService.
     */
    public static <T> T getService(Class<T> clazz) {
        return StandInNim.get().service(clazz);
    }
}
