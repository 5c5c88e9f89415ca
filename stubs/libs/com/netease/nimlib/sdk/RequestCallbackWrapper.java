// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one: code 200 on success, 1000 with the exception. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(ResponseCode.RES_EXCEPTION, null, exception);
    }
}
