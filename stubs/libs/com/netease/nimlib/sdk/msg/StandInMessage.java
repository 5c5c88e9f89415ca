// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/** The stand-in's message: built by MessageBuilder, copied when stored and when delivered. */
public final class StandInMessage implements IMMessage {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private String fromAccount;
    private long time;
    private CustomMessageConfig config;

    StandInMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                   MsgAttachment attachment, long time) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, msgType, content, attachment, time);
    }

    private StandInMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                           String content, MsgAttachment attachment, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    /** A copy with the same uuid (the config is copied too, so later edits of the original don't leak). */
    public StandInMessage copy() {
        StandInMessage m = new StandInMessage(uuid, sessionId, sessionType, msgType, content, attachment, time);
        m.fromAccount = fromAccount;
        if (config != null) {
            CustomMessageConfig c = new CustomMessageConfig();
            c.enableHistory = config.enableHistory;
            c.enableRoaming = config.enableRoaming;
            c.enableSelfSync = config.enableSelfSync;
            c.enablePush = config.enablePush;
            c.enableUnreadCount = config.enableUnreadCount;
            c.enablePersist = config.enablePersist;
            c.enableRoute = config.enableRoute;
            m.config = c;
        }
        return m;
    }

    public String getUuid() {
        return uuid;
    }

    /** The other side of the conversation as seen by the sender: the receiving account. */
    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    public boolean persists() {
        return config == null || config.enablePersist;
    }

    public boolean countsUnread() {
        return config == null || config.enableUnreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }
}
