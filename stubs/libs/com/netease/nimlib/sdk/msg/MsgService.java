// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Sends from the logged-in account to the message's session (the receiving account). */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /**
     * Up to limit messages of the anchor's conversation, older (QUERY_OLD) or newer (QUERY_NEW) than
     * the anchor's time, in ascending time order when asc is true.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    InvocationFuture<Void> clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** Removes the conversation from the recent list until a newer message arrives. */
    void deleteRecentContact(RecentContact recent);

    /** Saves the message's current fields over its stored copy. */
    void updateIMMessage(IMMessage msg);
}
