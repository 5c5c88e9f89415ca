/*
 * Gson maps the timeout_msg and timeout_time JSON keys onto these two fields.
 */
package com.ixvatra.moneu.ui

import com.google.gson.annotations.SerializedName

data class TimeoutData(
    @SerializedName("timeout_msg")
    val timeoutMsg: String,
    @SerializedName("timeout_time")
    val timeoutTime: Long,
)
