/*
 * Holds shared string values for analytics parameters, so callers spell each one the same way.
 * INSTANCE holds no state, since all fields are static compile-time constants.
 */
package com.ixvatra.moneu.utils;

public final class AnalyticsValue {

    public static final AnalyticsValue INSTANCE = new AnalyticsValue();

    private AnalyticsValue() {
    }

    /**
     * These four are outcome values. Each value is the lowercase form of its constant name.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String CANCEL = "cancel";
    public static final String PENDING = "pending";
    public static final String GROUP = "group";
    public static final String SINGLE = "single";
    /**
     * PHONE, WECHAT and APPLE form one set of alternatives, and TEXT and VOICE another. A value
     * may serve more than one parameter.
     */
    public static final String PHONE = "phone";
    public static final String WECHAT = "wechat";
    public static final String APPLE = "apple";
    public static final String TEXT = "text";
    public static final String VOICE = "voice";
    public static final String CREATE = "create";
    public static final String EDIT = "edit";
    public static final String PRESET = "preset";
    public static final String CUSTOM = "custom";
    public static final String ALIPAY = "alipay";
    public static final String QUICK_OPTION = "quick_option";
}
