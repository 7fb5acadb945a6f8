/*
 * Sends chat messages from the anchor room with a 3000 ms client-side cooldown, and routes chat
 * entities to the danmaku overlay and the chat list. send checks the text and the cooldown before
 * it calls sendChatMsg. sendChatMsg posts the request and, on a zero result, builds a local
 * ChatMsgEntity from the sent text. That entity passes through addTextMsg, addMsg and addChatMsg.
 * The only mutable state is the last-send timestamp, and send alone reads and writes it.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.text.TextUtils
import com.loopj.android.tgahttp.Configs.Configs
import com.tencent.common.log.tga.TGALog
import com.tencent.protocol.tga.chatMsg.MsgType
import com.tencent.protocol.tga.expressmsg.BusinessType
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomChatProxy
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.common.bean.UnityBean
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.liveplugin.networkutil.NetProxy
import com.tencent.tga.liveplugin.networkutil.PBDataUtils
import java.util.Random

class AnchorDanmukuMsgManager {

    /**
     * Starts at 0, so the first send always passes the cooldown check, because the current time
     * minus 0 far exceeds 3000.
     */
    private var mLastSendMsgTime: Long = 0

    /**
     * Supplies a random sequence number for each request that passes the cooldown.
     */
    private val mRandom = Random()

    /**
     * Empty or null text is dropped silently. Otherwise the message is sent, or a cooldown toast
     * is scheduled.
     */
    fun send(message: String?, msg_type: Int, hotwordId: Int, ischatMsg: Boolean) {
        TGALog.d(TAG, "chat cd = " + MSG_TIME)
        if (null != message && message.length > 0) {
            // Lottery messages skip the cooldown but still reset the timestamp on the next line. A
            // normal message sent right after a lottery message is therefore throttled.
            if (System.currentTimeMillis() - mLastSendMsgTime > MSG_TIME || msg_type == MsgType.kMsgTypeLotteryMsg.value) {
                mLastSendMsgTime = System.currentTimeMillis()
                sendChatMsg(message, mRandom.nextInt(), msg_type, hotwordId, ischatMsg)
            } else {
                // The remaining time is computed when the toast runs, 500 ms later. For example, a
                // send 1200 ms after the last one shows 3000 - 1700 = 1300 ms, which gives 1
                // second.
                AnchorPlayViewEvent.getAnchorPlayView().postDelayed({
                    // Integer division gives whole seconds left of the cooldown. Under 1 s gives 0,
                    // and anything outside 1..100 is shown as 1.
                    var time = Math.abs((MSG_TIME - (System.currentTimeMillis() - mLastSendMsgTime)) / 1000)
                    if (time > 100 || time < 1) {
                        time = 1
                    }
                    ToastUtil.show(AnchorPlayViewEvent.getAnchorPlayView().context, String.format("发言过于频繁，请%s秒后再试", time))
                }, 500)
            }
        }
    }

    /**
     * Returns without sending when there is no room id. The seq value passes straight into the
     * request param.
     */
    fun sendChatMsg(text: String, seq: Int, type: Int, hotwordId: Int, ischatMsg: Boolean) {
        val roomId = AnchorLiveViewEvent.getAnchorRoomId()
        if (TextUtils.isEmpty(roomId)) return
        val proxy = AnchorLiveRoomChatProxy()
        // The non-null assertion holds because TextUtils.isEmpty is true for null, so the early
        // return above covers it.
        val chatProxyParam = AnchorLiveRoomChatProxy.Param(roomId!!, text, seq)
        chatProxyParam.nick = UnityBean.getmInstance().nikeName
        chatProxyParam.msgType = type
        chatProxyParam.hotwordId = hotwordId
        chatProxyParam.imei = DeviceUtils.deviceId(AnchorPlayViewEvent.getAnchorPlayView().context)
        // 设置主播参数
        chatProxyParam.anchor_gameid = AnchorLiveViewEvent.getAnchorGameId()
        chatProxyParam.anchor_pid = AnchorLiveViewEvent.getAnchorPId()
        chatProxyParam.anchor_platid = AnchorLiveViewEvent.getAnchorPlatId()
        chatProxyParam.anchorid = AnchorLiveViewEvent.getAnchorId()
        // 网络请求回调
        proxy.postReq(object : NetProxy.Callback {
            override fun onSuc(code: Int) {
                // The response is read from the param object that was handed to postReq, not from
                // the callback's code argument.
                val result = chatProxyParam.chatRsp
                if (result != null) {
                    // Results 3 and 4 show the server's error text, if there is any. Any other
                    // non-zero result is ignored without feedback.
                    if (result.result == 3 || result.result == 4) {
                        val errmsg = PBDataUtils.byteString2String(result.errmsg)
                        if (!TextUtils.isEmpty(errmsg))
                            ToastUtil.show(AnchorPlayViewEvent.getAnchorPlayView().context, errmsg)
                    } else if (result.result == 0) {
                        // 成功
                        val entity = ChatMsgEntity()
                        entity.roomId = AnchorLiveViewEvent.getAnchorRoomId()
                        entity.name = chatProxyParam.nick
                        entity.text = chatProxyParam.text
                        entity.isSel = true
                        // Setting ROOM_CHAT_NOTIFY makes addMsg also forward this entity to the
                        // chat list.
                        entity.msgType = BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()
                        entity.subType = type
                        entity.bageId = ""
                        entity.medalId = ""
                        addTextMsg(entity)
                    }
                }
                if (Configs.Debug) {
                    TGALog.e(TAG, String.format("sendChatMsg 成功 %d ischatMsg = %b", code, ischatMsg))
                }
            }

            override fun onFail(errorCode: Int) {
                if (Configs.Debug) {
                    TGALog.d(TAG, "sendChatMsg 失败 $errorCode")
                }
            }
        }, chatProxyParam)
    }

    /**
     * A null entity or whitespace-only text is dropped. A missing name gets a default name before
     * the entity is dispatched.
     */
    fun addTextMsg(entity: ChatMsgEntity?) {
        entity?.let {
            if (TextUtils.isEmpty(entity.text.trim())) {
                return
            }
            if (TextUtils.isEmpty(entity.name)) {
                entity.name = "战士"
            }
            addMsg(entity)
        }
    }

    /**
     * The overlay only receives the entity when the danmu_switch config is on. The chat-list
     * routing below ignores that switch.
     */
    fun addMsg(entity: ChatMsgEntity) {
        if (ConfigInfo.getmInstance().getConfig("danmu_switch")) {
            val anchorPlayerStateView = AnchorPlayViewEvent.getAnchorPlayView().mAnchorPlayerStateView
            anchorPlayerStateView?.addMsg(entity)
        }

        if (Configs.Debug) {
            TGALog.e(TAG, "entity.subType" + entity.subType + " entity.showType " + entity.showType)
        }
        // Only room chat notifications and room operation messages reach the chat list. Other
        // types can appear only on the overlay.
        if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()) {
            addChatMsg(entity)
        } else if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()) {
            TGALog.e(TAG, "entity.subType" + entity.subType + " entity.showType " + entity.showType)
            addChatMsg(entity)
        }
    }

    private fun addChatMsg(entity: ChatMsgEntity) {
        // Safe calls make this a no-op when the parent or its chat view is not attached.
        AnchorPlayViewEvent.getAnchorPlayView().mParent?.chatView?.addChatMsg(entity)
    }

    companion object {
        private val TAG = "AnchorDanmukuAnchorMsgManager"
        private val MSG_TIME: Long = 3000
    }

}
