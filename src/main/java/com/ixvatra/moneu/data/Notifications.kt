/*
 * Holds two required link strings, labelLink and link, with no defaults.
 */
package com.ixvatra.moneu.data

data class Notifications(
    val labelLink: String,
    val link: String
)
