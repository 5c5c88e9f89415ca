/*
 * One recommendation entry; click is a mutable flag starting false unless passed.
 */
package com.ixvatra.moneu.data

data class RecommendItem(
    val commandInfo: RecommendCommandInfo?,
    val modelName: String?,
    var click: Boolean = false
)
