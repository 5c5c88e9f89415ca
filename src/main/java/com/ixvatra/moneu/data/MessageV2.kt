/*
 * Mutable content-and-role message; defaults are an empty string and role 0.
 */
package com.ixvatra.moneu.data

data class MessageV2(
	// 消息内容
	public var content: String = "",

	// 角色
	public var role: Int = 0
) {
}
