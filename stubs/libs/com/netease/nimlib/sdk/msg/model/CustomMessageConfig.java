// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Per-message switches, all on by default. The stand-in acts on enablePersist (kept in the history
 * queryMessageListEx and queryRecentContacts read) and enableUnreadCount (counted as unread for the
 * receiver); the others only matter to the real service's servers and push.
 */
public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
    public boolean enablePersist = true;
    public boolean enableRoute = true;
}
