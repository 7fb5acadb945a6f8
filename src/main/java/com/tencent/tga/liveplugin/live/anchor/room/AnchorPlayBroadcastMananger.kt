/*
 * Receives anchor-room broadcasts from the NetBroadHandeler singleton and routes them by business
 * type. Chat notifications are queued, then drained and paced on a one-thread executor. Each one
 * is parsed, filtered against the current user's uid and handed to the play view's message sender.
 * Operation messages go to OperationMsgRunnable on a shared pool, while forbid and offline notices
 * set the live view's play state and the no-living UI. registerBroadcast must be called before
 * anything arrives.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import com.tencent.common.log.tga.TGALog
import com.tencent.protocol.tga.chatMsg.ChatMsg
import com.tencent.protocol.tga.chatMsg.MsgType
import com.tencent.protocol.tga.expressmsg.BusinessType
import com.tencent.tga.liveplugin.base.util.ThreadPoolManager
import com.tencent.tga.liveplugin.base.util.WireHelper
import com.tencent.tga.liveplugin.live.anchor.broadcast.AnchorMsgBroadListener
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.broadcast.MessageBoxListener
import com.tencent.tga.liveplugin.live.common.util.LimitQueue
import com.tencent.tga.liveplugin.live.right.chat.MsgEntity
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.liveplugin.networkutil.PBDataUtils
import com.tencent.tga.liveplugin.networkutil.Sessions
import com.tencent.tga.liveplugin.networkutil.broadcast.NetBroadHandeler

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * @Description 主播广播
 */
class AnchorPlayBroadcastMananger {
    private var chatMsg: ChatMsg? = null
    private var mMsgEntity: MsgEntity? = null
    /**
     * Pending chat entities, created with a limit of 50; proMsg adds to it and the executor task
     * drains it.
     */
    var msg = LimitQueue<MsgEntity>(50)
    /**
     * One thread, a waiting slot of one and DiscardOldestPolicy: while a drain runs and one task
     * waits, a new submission replaces the waiting task. No entity is lost that way, since every
     * task drains the shared queue until it is empty.
     */
    var threadPool = ThreadPoolExecutor(1,1,1, TimeUnit.SECONDS,
            ArrayBlockingQueue<Runnable>(1), ThreadPoolExecutor.DiscardOldestPolicy())
    var mMessageBoxListener: MessageBoxListener = AnchorMessageBoxListener()

    private var time = 200



    /**
     * Dispatches on the business type; unmatched types are dropped, and exceptions are printed
     * here so they do not reach the broadcast handler.
     */
    private val mMsgBroadListener = object : AnchorMsgBroadListener {
        override fun onMsg(bytes: ByteArray, type: Int,roomid: String) {
            try {
                TGALog.d(TAG, "lzq mMsgBroadListener type : ${type}")
                if (type == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()){
                    proMsg(MsgEntity(bytes, 1) , roomid)
                }else if (type == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()){
                    proOperationMsg(bytes)
                }else if (type == BusinessType.BUSINESS_TYPE_ANCHOR_FORBID_ROOM_NOTIFY.getValue()){
                       proFibbdenMsg()
                }else if (type == BusinessType.BUSINESS_TYPE_ANCHOR_ROOM_OFFLINE.getValue()){
                       proOffLiveMsg()
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    fun registerBroadcast() {
        TGALog.d(TAG,"AnchorPlayBroadcastMananger lzq registerBroadcast")
        NetBroadHandeler.getInstance().setAnchorMsgBroadListener(mMsgBroadListener)
        NetBroadHandeler.getInstance().setMessageBoxListener(mMessageBoxListener)
    }

    fun unRegisterBroadcast() {
        TGALog.d(TAG,"AnchorPlayBroadcastMananger unRegisterBroadcast")
        // Passing null detaches both listeners, so later broadcasts no longer reach this instance.
        NetBroadHandeler.getInstance().setAnchorMsgBroadListener(null)
        NetBroadHandeler.getInstance().setMessageBoxListener(null)
    }

    fun proMsg(entity: MsgEntity, roomid: String){
        TGALog.d(TAG,"lzq proMsg")
        msg.offer(entity)

        threadPool.execute(object : Runnable{
            override fun run() {
                try {
                    while (msg.size > 0){
                        // Delay falls as the backlog grows and is measured before polling: 1
                        // queued gives 197 ms, 10 gives 161 ms, 49 gives 5 ms, and 50 gives 1,
                        // which skips the sleep.
                        time = 201 - msg.size * 4
                        mMsgEntity = msg.poll()
                        // Entities without bytes are skipped after being polled, so the loop still
                        // advances.
                        mMsgEntity?.mBytes ?: continue

                        if (time > 4)
                            Thread.sleep(time.toLong())
                        if (mMsgEntity?.mType == MsgEntity.CHAT_MSG_TYPE) {
                            proChatMsg(mMsgEntity?.mBytes)
                        }
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        })

    }

    //处理聊天消息
    fun proChatMsg(bytes: ByteArray?){
        try {
            TGALog.d(TAG,"lzq proChatMsg")
            chatMsg = WireHelper.wire().parseFrom(bytes , ChatMsg::class.java)
            // Messages that carry no uid, or whose uid matches the current session's uid, are not
            // shown.
            if (chatMsg?.uid != null && PBDataUtils.byteString2String(chatMsg?.uid) != String(Sessions.globalSession().uid)){
                var entity = ChatMsgEntity()
                entity.roomId = PBDataUtils.byteString2String(chatMsg?.room_id)
                entity.name = PBDataUtils.byteString2String(chatMsg?.nick)
                entity.text = PBDataUtils.byteString2String(chatMsg?.text_msg)
                entity.isSel = false
                entity.msgType =  BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()
                // Falls back to the normal message subtype when the message has no msg_type.
                entity.subType = if (chatMsg?.msg_type != null) chatMsg?.msg_type!! else MsgType.kMsgTypeNormaL.getValue()

                // Nothing is shown if no play view or sender exists.
                AnchorPlayViewEvent.getAnchorPlayView()?.mMsgSender?.addTextMsg(entity)
            }

        }catch (e:Exception){
            TGALog.e(TAG,String.format("proChatMsg exception  %s", e.message))
        }
    }

    //操作消息
    fun proOperationMsg(bytes: ByteArray?){
        // Parsing and the random delay happen on the shared pool, not on the broadcast callback.
        ThreadPoolManager.getInstance().executeRunnable(OperationMsgRunnable(bytes))
    }
    //封room
    fun proFibbdenMsg(){
        // Play state is set on the live view first, then the play view, if present, redraws its
        // no-living UI with the same state.
        AnchorLiveViewEvent.getAnchorLiveView().mPlayState = AnchorLiveView.PLAY_STATE_FORBIDEN
        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.updateNoLivingUi(AnchorLiveView.PLAY_STATE_FORBIDEN)
    }
    //下播
    fun proOffLiveMsg(){
        AnchorLiveViewEvent.getAnchorLiveView().mPlayState = AnchorLiveView.PLAY_STATE_OFFLIVE
        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.updateNoLivingUi(AnchorLiveView.PLAY_STATE_OFFLIVE)
    }
    companion object{
        private const val TAG = "AnchorPlayBroadcastMananger"
    }
}
