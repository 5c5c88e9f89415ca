/*
 * Future handed back for asynchronous calls, tying a Transaction to an optional callback.
 * setResult writes the code and data into the transaction without telling anyone, and
 * dispatchResult later delivers them. Callback errors are logged and never reach the caller of
 * dispatchResult.
 */
package com.netease.nimlib.k;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

class TransactionFuture implements AbortableFuture {
    private Transaction transaction;
    private RequestCallback callback;

    public TransactionFuture(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The answer comes entirely from a_2.b; this class keeps no aborted state of its own.
     */
    @Override
    public boolean abort() {
        return a_2.b(this.transaction);
    }

    @Override
    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public final void setResult(int code, Object result) {
        this.transaction.setResultCode(code);
        this.transaction.setResultData(result);
    }

    /**
     * The transaction goes to the report step before the callback check, so that step runs even
     * when no callback was set. Code 200 calls onSuccess even if the data is a Throwable; any
     * other code with Throwable data, such as the 1000 from setException, calls onException, and
     * every remaining case calls onFailed with the raw code.
     */
    public final void dispatchResult() {
        com.netease.nimlib.report.a_2.a().c(this.transaction);
        if (this.callback != null) {
            int code = this.transaction.getResultCode();
            Object result = this.transaction.getResultData();
            if (code == 200) {
                try {
                    this.callback.onSuccess(result);
                    return;
                } catch (Throwable e) {
                    com.netease.nimlib.log.c.b.a_2.e("TransactionFuture", "catch in onSuccess", e);
                    return;
                }
            }
            if (result instanceof Throwable) {
                try {
                    this.callback.onException((Throwable) result);
                    return;
                } catch (Throwable e) {
                    com.netease.nimlib.log.c.b.a_2.e("TransactionFuture", "catch in onException:" + result, e);
                    return;
                }
            }
            try {
                this.callback.onFailed(code);
            } catch (Throwable e) {
                com.netease.nimlib.log.c.b.a_2.e("TransactionFuture", "catch in onFailed: " + code, e);
            }
        }
    }
}
