/*
 * Reads this app's own version name from the package manager, using the flags-object call on
 * Android 13 and later and the int-flags call before that.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object AppUtils {
    /**
     * The installed versionName, or "" when the package can't be read.
     */
    fun getVersionName(context: Context): String = try {
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        // versionName may be null, and it then becomes "".
        info.versionName.orEmpty()
    } catch (_: PackageManager.NameNotFoundException) {
        ""
    }
}
