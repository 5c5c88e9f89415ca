/*
 * Holds a list of VersionItem entries in a data class, so equality and copy() go by that list.
 */
package com.ixvatra.moneu.data

data class ChatVersionData(val versionItems: List<VersionItem>)
