/*
 * Wraps AppInfoData as the data payload of a BaseResult response.
 */
package com.ixvatra.moneu.data

data class AppInfo(val data : AppInfoData):BaseResult()
