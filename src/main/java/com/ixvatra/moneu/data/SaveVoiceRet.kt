/*
 * A plain class rather than a data class, so it has no generated equals or copy; it adds required
 * SaveVoiceRetData to BaseResult.
 */
package com.ixvatra.moneu.data

class SaveVoiceRet(
    val data: SaveVoiceRetData
) : BaseResult()
