/*
 * Immutable holder for an integer error code, set once in the constructor.
 */
package com.ixvatra.moneu.event;

/**
 * 微信支付回调结果
 */
public final class WxPayResultEvent {
    private final int errCode;

    public WxPayResultEvent(int errCode) {
        this.errCode = errCode;
    }

    public final int getErrCode() {
        return errCode;
    }
}
