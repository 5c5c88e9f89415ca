/*
 * Combines a message id, its OperateOption list and a SemanticCommand into one value.
 */
package com.ixvatra.moneu.data

data class ServerMsg(
    val msgId: String,
    val options: List<OperateOption>,
    val semanticCommand: SemanticCommand
)
