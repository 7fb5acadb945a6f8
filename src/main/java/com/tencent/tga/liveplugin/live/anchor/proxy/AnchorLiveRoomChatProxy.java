/*
 * Sends one chat line to an anchor room over the long connection. convertParamToPbReqBuf copies
 * every Param field into a ChatReq, serializes it and wraps it in an encrypted request. That
 * request carries the room command, the chat subcommand and the global session's access token.
 * parsePbRspBuf decodes the reply payload as a ChatRsp into the same Param, so the caller reads
 * chatRsp after the call finishes.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy;

import com.tencent.protocol.tga.room.CMD;
import com.tencent.protocol.tga.chatMsg.ChatReq;
import com.tencent.protocol.tga.chatMsg.ChatRsp;
import com.tencent.protocol.tga.room.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;

/** Sends one chat line to an anchor room; the reply (result, errmsg) lands in chatRsp. */
public class AnchorLiveRoomChatProxy extends NetProxy<AnchorLiveRoomChatProxy.Param> {

    /**
     * roomId, text and seq are fixed by the constructor. The remaining fields are optional and are
     * set before sending, and chatRsp is the only output.
     */
    public static class Param {
        public final String roomId;
        public final String text;
        public final int seq;
        public String nick;
        public String imei;
        public String anchor_gameid;
        public String anchor_pid;
        public String anchor_platid;
        public String anchorid;
        /**
         * msgType and hotwordId are sent as 0 when never assigned.
         */
        public int msgType;
        public int hotwordId;
        public ChatRsp chatRsp;

        public Param(String roomId, String text, int seq) {
            this.roomId = roomId;
            this.text = text;
            this.seq = seq;
        }
    }

    @Override
    protected int getCmd() {
        return CMD.CMD_ROOM.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_CHAT.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        ChatReq.Builder builder = new ChatReq.Builder();
        builder.room_id = PBDataUtils.string2ByteString(param.roomId);
        builder.text_msg = PBDataUtils.string2ByteString(param.text);
        builder.seq = param.seq;
        // Each String goes through PBDataUtils.string2ByteString before it is put into the
        // protobuf builder.
        builder.nick = PBDataUtils.string2ByteString(param.nick);
        builder.msg_type = param.msgType;
        builder.hotword_id = param.hotwordId;
        builder.imei = PBDataUtils.string2ByteString(param.imei);
        builder.anchor_gameid = PBDataUtils.string2ByteString(param.anchor_gameid);
        builder.anchor_pid = PBDataUtils.string2ByteString(param.anchor_pid);
        builder.anchor_platid = PBDataUtils.string2ByteString(param.anchor_platid);
        builder.anchorid = PBDataUtils.string2ByteString(param.anchorid);
        // The token is read from the global session each time a request is built, so a refreshed
        // token is picked up by the next send.
        return Request.createEncryptRequest(getCmd(), getSubcmd(), builder.build().toByteArray(),
                null, null, Sessions.globalSession().access_token);
    }

    @Override
    protected int parsePbRspBuf(Message msg, Param param) {
        try {
            // If decoding throws, the stack trace is printed and chatRsp keeps its earlier value,
            // null on a fresh Param.
            param.chatRsp = WireHelper.wire().parseFrom(msg.payload, ChatRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is always 0, so the outcome has to be read from chatRsp, not from this
        // code.
        return 0;
    }
}
