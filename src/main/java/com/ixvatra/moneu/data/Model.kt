/*
 * Serializable model record; only collect and isPlay are var, so they can change in place.
 */
package com.ixvatra.moneu.data

import java.io.Serializable

data class Model(
	var collect: Boolean,
	val commandInfo: CommandInfo,
	val modelName: String,
	val modelNo: String,
	val musicBgUrl: String,
	val musicUrl: String,
	val usage: Int,
	// 模型分类类型
	val modelType: Int,
	val modelTypeDesc: String,
	var isPlay: Boolean
) : Serializable
