/*
 * Holds one plaza entry's author, counts, command info, music links, type, visibility and tags;
 * every field is nullable except isPlay.
 */
package com.ixvatra.moneu.data

/**
 * Only collect and isPlay are var, so they change in place, and equals and hashCode include them.
 */
data class PlazaModel(
    val authorAvatar: String?,
    val authorNickName: String?,
    var collect: Boolean?,
    val collectCount: Int?,
    val commandInfo: PlazaCommandInfoV2?,
    val controlModelName: String?,
    val modelNo: String?,
    val musicBgUrl: String?,
    val musicUrl: String?,
    val mine: Boolean?,
    val modelName: String?,
    val modelType: Int?,
    val modelTypeDesc: String?,
    val usage: Int?,
    val visibleType: Int?,
    var isPlay: Boolean,
    val tags: List<String>?,
)
