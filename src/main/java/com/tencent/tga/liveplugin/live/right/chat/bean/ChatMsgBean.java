/*
 * Holds one chat list entry: styled text, its color, plain-chat and own-message flags, and a money
 * type string.
 */
package com.tencent.tga.liveplugin.live.right.chat.bean;

import android.text.SpannableStringBuilder;

public class ChatMsgBean {
    //聊天文字内容
    public SpannableStringBuilder text;
    //聊天文字颜色
    public int textColor;
    public boolean isOnlyChat = false;  //只是聊天
    public boolean isSelf = false;  //是自己的消息
    public String money_type = "";
}
