/*
 * Turns one operation-message payload into a chat entry for the anchor play view after a random
 * pause of up to three seconds. It runs on whatever thread executes it, and any failure is only
 * logged.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import com.tencent.common.log.tga.TGALog
import com.tencent.protocol.tga.OperationMsg.OperationMsg
import com.tencent.protocol.tga.expressmsg.BusinessType
import com.tencent.tga.liveplugin.base.util.WireHelper
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.liveplugin.networkutil.PBDataUtils

import java.util.Random

internal class OperationMsgRunnable(private val bytes: ByteArray?) : Runnable {
    override fun run() {
        try {
            var operationMsg : OperationMsg? = null
            // Delay is 0 to 2999 ms, chosen fresh for each message.
            var waitTime = Random().nextInt(3000)
            TGALog.e("AnchorPlayBroadcastMananger", "wait_time : $waitTime")
            Thread.sleep(waitTime.toLong())
            operationMsg = WireHelper.wire().parseFrom(bytes, OperationMsg::class.java)
            // Only messages carrying msg_type are shown, which is why msg_type is forced non-null
            // below.
            if (operationMsg?.msg_type != null){
                TGALog.e("AnchorPlayBroadcastMananger", "OperationMsg : $operationMsg")
                var entity = ChatMsgEntity()
                entity.name = PBDataUtils.byteString2String(operationMsg?.nick)
                entity.text = PBDataUtils.byteString2String(operationMsg?.text_msg)
                entity.isSel = false
                entity.nickUrl = PBDataUtils.byteString2String(operationMsg?.face_url)
                entity.msgType = BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()
                entity.subType = operationMsg!!.msg_type!!
                if (operationMsg?.show_type != null)
                    // Without show_type the entity keeps its default showType.
                    entity.showType = operationMsg?.show_type!!

                AnchorPlayViewEvent.getAnchorPlayView()?.mMsgSender?.addTextMsg(entity)
            }
        }catch (e:Exception){
            // Covers parse failures and an interrupted sleep alike; the message is dropped.
            TGALog.e("AnchorPlayBroadcastMananger", "proOperationMsg : ${e.message}")
        }
    }
}
