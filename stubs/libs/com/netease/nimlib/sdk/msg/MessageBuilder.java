// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A text message to sessionId (the receiving account for P2P). */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new StandInMessage(sessionId, sessionType, MsgTypeEnum.text, text, null,
                System.currentTimeMillis());
    }

    /** An image message carrying the file (see ImageAttachment). */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return new StandInMessage(sessionId, sessionType, MsgTypeEnum.image, null, new ImageAttachment(file),
                System.currentTimeMillis());
    }

    /** A message that is never sent, used as the time anchor of queryMessageListEx. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new StandInMessage(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }
}
