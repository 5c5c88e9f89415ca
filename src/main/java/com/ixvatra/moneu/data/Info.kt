/*
 * Immutable release details for an Android package and an iOS build, plus an OTA file URL and
 * version number.
 */
package com.ixvatra.moneu.data

/**
 * Only apkversionname has a default, so Kotlin callers must supply every other field.
 */
data class Info(
        val apkdescription: String,
        val apkname: String,
        val apksize: String,
        val apkurl: String,
        val apkversioncode: Int,
        val apkversionname: String = "v1.0",
        val forceUpdate: Int,
        val id: Int,
        val iosAppVersion: String,
        val iosDownloadUrl: String,
        val iosForceUpdate: Int,
        val iosUpdateDescription: String,
        val iosWeb: String,
        val istop: Int,
        val otaFileDownUrl: String,
        val otaVersion: Int
)
