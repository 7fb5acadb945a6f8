/*
 * Plain holder of one room message's fields, handed to ChatView.addChatMsg through
 * RightViewEvent.showChatMsg. It has no behavior of its own.
 */
package com.tencent.tga.liveplugin.live.right.chat.bean;

/**
 * One chat or operation message of a room, as the long connection or the local echo hands it on.
 * msgType is the business type (chat notice / operation message); subType and showType refine
 * operation messages.
 */
public class ChatMsgEntity {
    public String roomId;
    public String name;
    public String text;
    public String bageId;
    public String medalId;
    public String nickUrl;
    public boolean isSel;
    public int msgType;
    public int subType;
    public int showType;
}
