/*
 * Data holder pairing a nullable message type with nullable message content.
 */
package com.tencent.tga.liveplugin.live.common.bean

data class NewMessageItem(var message_type : Int?,//消息类型
                          var message_content: String?)//消息内容
