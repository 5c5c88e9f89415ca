/*
 * Pairs a non-null runtime command with the wantControl flag.
 */
package com.ixvatra.moneu.data

data class ChatControlInfoVo(
	//控制命令
	val runtimeCommand: RuntimeCommand,
	//是否需要控制
	val wantControl: Boolean
)
