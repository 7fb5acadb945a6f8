/*
 * Base chat message that stores a numeric type code and optional raw bytes, both set once from the
 * constructor.
 */
package com.tencent.tga.liveplugin.live.right.chat

open class MsgEntity(bytes: ByteArray?, type: Int) {

    var mType: Int = 0
    var mBytes: ByteArray? = null

    /**
     * Type codes that callers compare against mType: 1 for chat, 2 for gift, 3 for lottery.
     */
    companion object {
        val CHAT_MSG_TYPE = 1
        var GIFT_MSG_TYPE = 2
        val LOTTERY_MSG_TYPE = 3
    }

    init {
        mType = type
        mBytes = bytes
    }
}
