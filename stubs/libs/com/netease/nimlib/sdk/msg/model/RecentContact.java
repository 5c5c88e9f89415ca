// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** One conversation of the logged-in account, with its last message. */
public interface RecentContact {
    String getContactId();

    /** The last message's text. */
    String getContent();

    /** The last message's time (ms). */
    long getTime();

    int getUnreadCount();

    SessionTypeEnum getSessionType();
}
