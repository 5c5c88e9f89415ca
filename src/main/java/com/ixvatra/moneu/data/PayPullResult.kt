/*
 * Wraps a PayPullResultData in data on a BaseResult subclass, shaped like OssKey.
 */
package com.ixvatra.moneu.data

class PayPullResult(val data: PayPullResultData) : BaseResult()
