/*
 * Callback for a broadcast message delivered as raw bytes, a type and a room id.
 */
package com.tencent.tga.liveplugin.live.anchor.broadcast

interface AnchorMsgBroadListener {
    fun onMsg(bytes: ByteArray, type: Int, roomid: String)
}
