/*
 * Holds constant string keys and three distinct int action codes for minor-mode and password
 * handling; the private constructor plus INSTANCE means no other instance can be created.
 */
package com.ixvatra.moneu.utils;

public final class ConstantUtils {

    public static final ConstantUtils INSTANCE = new ConstantUtils();
    private ConstantUtils() {
    }

    public static final String KEY_SETTING_PASSWORD_TITLE = "setting_password_title";
    public static final String KEY_SAVA_PASSWORD = "sava_password";
    public static final String KEY_MINOR_MODE_ACTION_TYPE = "minor_mode_action_type";
    public static final String KEY_IS_MINOR_MODE_ENABLED = "is_minor_mode_enabled";
    public static final int ACTION_OPEN_MINOR_MODE = 1;
    public static final int ACTION_CLOSE_MINOR_MODE = 2;
    public static final int ACTION_CHANGE_PASSWORD = 3;
}
