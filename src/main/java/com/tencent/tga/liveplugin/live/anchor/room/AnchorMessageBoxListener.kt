/*
 * Reacts to any message-box broadcast by logging and asking AnchorLiveViewEvent to request the
 * message box again; the payload bytes are never read.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.common.broadcast.MessageBoxListener

internal class AnchorMessageBoxListener :MessageBoxListener {
    override fun onMsg(bytes: ByteArray?) {
        TGALog.e("AnchorPlayBroadcastMananger", "get new messagebox message")
        AnchorLiveViewEvent.reqAnchorMessageBox()
    }
}
