// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getContent();

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();

    /** The sender; set when the message is sent. */
    String getFromAccount();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);
}
