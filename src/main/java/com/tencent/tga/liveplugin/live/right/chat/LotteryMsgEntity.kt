/*
 * Chat message for a lottery: the nick, lottery id and uid come from the constructor, while the
 * base class gets null bytes and the given type.
 */
package com.tencent.tga.liveplugin.live.right.chat

class LotteryMsgEntity(type: Int, nick: String, lotteryId: String, uid: String) :
        MsgEntity(null, type) {

    var nick: String? = null
    var lottery_id: String? = null
    var uid: String? = null

    init {
        this.nick = nick
        this.lottery_id = lotteryId
        this.uid = uid
    }
}
