/*
 * Seven boolean flags that all default to false, so any flag omitted at construction stays off.
 */
package com.ixvatra.moneu.data

data class PageIdentityAuthData(
    val ai_tab: Boolean = false,
    val main_page: Boolean = false,
    val home_exclusive_script: Boolean = false,
    val me_create_ai: Boolean = false,
    val me_exclusive_ai: Boolean = false,
    val me_my_ai_click: Boolean = false,
    val msg_ai_session_click: Boolean = false,
)
