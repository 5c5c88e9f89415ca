/*
 * Small replacement for the XXPermissions library (com.hjq.permissions), written for this app:
 * only the permission group the app asks for.
 */
package com.hjq.permissions;

public final class Permission {
    private Permission() {
    }

    public static final class Group {
        private Group() {
        }

        /** The Android 12 Bluetooth permissions. */
        public static final String[] BLUETOOTH = new String[] {
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE"
        };
    }
}
