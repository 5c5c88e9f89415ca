package com.ixvatra.moneu.data

/**
 * Plain class, not a data class, so it gets no generated equals or copy.
 */
class CallCreate(
    val data: CallCreateData
) : BaseResult()
