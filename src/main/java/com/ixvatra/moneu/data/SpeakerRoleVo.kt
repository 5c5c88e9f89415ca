/*
 * Immutable value holding one role name string; equality and copy come from being a data class.
 */
package com.ixvatra.moneu.data

data class SpeakerRoleVo(
    val roleName: String
)
