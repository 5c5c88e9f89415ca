/*
 * Holds analytics event names as string constants in one place, so callers share one spelling for
 * each event. The fields are static, so the private constructor and INSTANCE carry no state and
 * nothing needs to be created before use. As static final String literals, these are compile-time
 * constants. Java copies them into any class that references them. After changing a value, every
 * class that uses it must be recompiled, or it keeps the old string.
 */
package com.ixvatra.moneu.utils;

public final class AnalyticsEvent {

    public static final AnalyticsEvent INSTANCE = new AnalyticsEvent();

    private AnalyticsEvent() {
    }

    /**
     * Each value is the lowercase snake_case form of its constant name. Keep that pairing when
     * adding events so that names and values stay searchable together.
     */
    public static final String APP_START = "app_start";
    public static final String MAIN_TAB_VIEW = "main_tab_view";
    /**
     * Events come in pairs or groups that share a prefix, such as MAIN_TAB_VIEW and
     * MAIN_TAB_CLICK, or LOGIN_CLICK and LOGIN_RESULT. A new step in a flow should reuse the
     * prefix of its flow.
     */
    public static final String MAIN_TAB_CLICK = "main_tab_click";
    public static final String LOGIN_RESULT = "login_result";
    public static final String LOGIN_CLICK = "login_click";
    public static final String FEATURE_CLICK = "feature_click";
    public static final String FEATURE_GUIDE_ACTION = "feature_guide_action";
    public static final String DEVICE_CONNECT_RESULT = "device_connect_result";
    public static final String DEVICE_CONNECT_CLICK = "device_connect_click";
    public static final String MEMORY_AGENTS_ACTION = "memory_agents_action";
    public static final String MEMORY_AGENTS_RESULT = "memory_agents_result";
    public static final String NOTIFICATION_DISPLAY = "notification_display";
    public static final String PHONE_BIND_CLICK = "phone_bind_click";
    public static final String PHONE_BIND_RESULT = "phone_bind_result";
    public static final String MY_CONTENT_TAB_CLICK = "my_content_tab_click";
    public static final String PERSONA_BIND_RESULT = "persona_bind_result";
    public static final String PERSONA_ACTION_CLICK = "persona_action_click";
    public static final String CHAT_OPEN = "chat_open";
    public static final String AI_SAVE_RESULT = "ai_save_result";
    public static final String GROUP_DISBAND_RESULT = "group_disband_result";
    public static final String GROUP_SAVE_RESULT = "group_save_result";
    public static final String SECONDARY_DISCONNECT_RESULT = "secondary_disconnect_result";
    public static final String SECONDARY_CONTROL_ACTION = "secondary_control_action";
    public static final String AUDIO_CHASE_STATE = "audio_chase_state";
    public static final String AUDIO_CHASE_ACTION = "audio_chase_action";
    public static final String CHAT_MESSAGE_SEND = "chat_message_send";
    public static final String CHAT_TOOL_CLICK = "chat_tool_click";
    public static final String CHAT_REPLY_RESULT = "chat_reply_result";
    public static final String CHAT_INSPIRATION_RESULT = "chat_inspiration_result";
    public static final String CHAT_RESET_RESULT = "chat_reset_result";
    public static final String VOICE_CALL_RESULT = "voice_call_result";
    /**
     * Three parallel sets follow here: member, points and voice. Each has a package_select, a
     * pay_click and a pay_result event, so a change to one set usually needs the same change in
     * the other two.
     */
    public static final String MEMBER_PACKAGE_SELECT = "member_package_select";
    public static final String MEMBER_PAY_CLICK = "member_pay_click";
    public static final String MEMBER_PAY_RESULT = "member_pay_result";
    public static final String POINTS_PACKAGE_SELECT = "points_package_select";
    public static final String POINTS_PAY_CLICK = "points_pay_click";
    public static final String POINTS_PAY_RESULT = "points_pay_result";
    public static final String VOICE_PACKAGE_SELECT = "voice_package_select";
    public static final String VOICE_PAY_CLICK = "voice_pay_click";
    public static final String VOICE_PAY_RESULT = "voice_pay_result";
    public static final String POINTS_EXCHANGE_RESULT = "points_exchange_result";
}
