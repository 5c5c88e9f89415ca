/*
 * Pairs a role name with its setting text; both can be omitted thanks to defaults.
 */
package com.ixvatra.moneu.data

data class LeadingRole(
    val roleName: String = "",
    val roleSetting: String = ""
)
