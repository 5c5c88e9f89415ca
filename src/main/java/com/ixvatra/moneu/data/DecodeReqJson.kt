/*
 * Holds a single field, and message is a var, so it can be reassigned after construction.
 */
package com.ixvatra.moneu.data

data class DecodeReqJson(
    var message: String //要被解码的内容
)
