package com.ixvatra.moneu.data

/**
 * 结束通话返回数据
 */
data class CallEnd(
	val data: CallEndData
) : BaseResult()
