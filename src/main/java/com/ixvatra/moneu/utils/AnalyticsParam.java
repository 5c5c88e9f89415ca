/*
 * Holds the parameter keys attached to analytics events, as shared string constants. As with the
 * event names, INSTANCE is stateless because every field is static. Because these are compile-time
 * constants, classes that use them must be recompiled after a value changes.
 */
package com.ixvatra.moneu.utils;

public final class AnalyticsParam {

    public static final AnalyticsParam INSTANCE = new AnalyticsParam();

    private AnalyticsParam() {
    }

    public static final String TAB_NAME = "tab_name";
    /**
     * This is the one key whose value does not equal its name in lowercase: it carries an extra
     * "analytics_" prefix and no "extra_". Search by the value, not the name, when tracing it.
     */
    public static final String EXTRA_ENTRY_SOURCE = "analytics_entry_source";
    public static final String FEATURE_NAME = "feature_name";
    public static final String MODE = "mode";
    public static final String METHOD = "method";
    public static final String RESULT = "result";
    public static final String ACTION = "action";
    public static final String STATE = "state";
    public static final String TOOL_NAME = "tool_name";
    public static final String SOURCE = "source";
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String VISIBLE_TYPE = "visible_type";
    public static final String END_REASON = "end_reason";
    public static final String ERROR_CODE = "error_code";
    public static final String CHAT_TYPE = "chat_type";
    public static final String INPUT_TYPE = "input_type";
    public static final String EXPANDED = "expanded";
    /**
     * The HAS_ keys, and EXPANDED and IS_CURRENT, name yes/no facts. The _COUNT keys name numbers.
     */
    public static final String HAS_OPTIONS = "has_options";
    public static final String HAS_AVATAR = "has_avatar";
    public static final String DEVICE_ROLE = "device_role";
    public static final String DEVICE_CONNECTED = "device_connected";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String HAS_CLOSE_TIME = "has_close_time";
    public static final String HAS_SETTING = "has_setting";
    public static final String PREVIOUS_STATE = "previous_state";
    public static final String HAS_MENTION = "has_mention";
    public static final String MENTION_COUNT = "mention_count";
    public static final String HAS_VOICE = "has_voice";
    public static final String SENSITIVITY = "sensitivity";
    public static final String MAX_INTENSITY = "max_intensity";
    public static final String HAS_AGENTS = "has_agents";
    public static final String NARRATOR_ENABLED = "narrator_enabled";
    public static final String PACKAGE_CODE = "package_code";
    public static final String PAY_METHOD = "pay_method";
    /**
     * The three _BUCKET keys match by name the duration, latency and amount methods of
     * AnalyticsBucket, which produce bucket labels rather than raw numbers.
     */
    public static final String DURATION_BUCKET = "duration_bucket";
    public static final String LATENCY_BUCKET = "latency_bucket";
    public static final String AMOUNT_BUCKET = "amount_bucket";
    public static final String SELECTION_TYPE = "selection_type";
    public static final String HAS_INVITE_CODE = "has_invite_code";
    public static final String MEMBER_COUNT = "member_count";
    public static final String IS_CURRENT = "is_current";
    public static final String BUILD_TYPE = "build_type";
}
