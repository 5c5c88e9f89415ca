/*
 * Holds a chapter's background image and background music as non-null strings.
 */
package com.ixvatra.moneu.data

data class Chapter(
	val bgImg: String,
	val bgMusic: String
)
