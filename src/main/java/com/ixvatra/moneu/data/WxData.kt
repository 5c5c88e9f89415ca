/*
 * Wraps a WxRestData payload in data, while its other members come from BaseResult.
 */
package com.ixvatra.moneu.data

class WxData(
     val data: WxRestData
): BaseResult()
