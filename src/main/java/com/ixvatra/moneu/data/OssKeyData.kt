/*
 * Carries a single non-null signkey string, compared by value as a data class.
 */
package com.ixvatra.moneu.data

data class OssKeyData(
    val signkey: String
)
