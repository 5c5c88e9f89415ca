/*
 * Holds CHAT_HISTORY_PAGE_SIZE, a compile-time constant copied into each class that reads it.
 */
package com.ixvatra.moneu.data;

public final class ReqAiChatRecordKt {
    public static final int CHAT_HISTORY_PAGE_SIZE = 20; // 分页大小
}
