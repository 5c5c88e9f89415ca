/*
 * Adds a required CollectModeData payload to BaseResult; as a plain class it gets no generated
 * equals or copy.
 */
package com.ixvatra.moneu.data

class CollectMode(
    val data: CollectModeData
) : BaseResult()
