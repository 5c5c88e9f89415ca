/*
 * Result type inheriting BaseResult's fields and carrying the collect status in data.
 */
package com.ixvatra.moneu.data

class ModeCollectStatus(
	val data: ModeCollectStatusData
):BaseResult()
