/*
 * Sends a periodic hello for an anchor room on the long connection. The request is a RoomReq with
 * a flag and the room id, under the room command and the hello subcommand, encrypted with the
 * global session's token. The whole decoded RoomRsp is kept in Param.helloRsp for the caller.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy;

import com.tencent.protocol.tga.room.CMD;
import com.tencent.protocol.tga.room.RoomReq;
import com.tencent.protocol.tga.room.RoomRsp;
import com.tencent.protocol.tga.room.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;

/** Keeps the presence in an anchor room; the reply tells when to send the next hello. */
public class AnchorLiveRoomHelloProxy extends NetProxy<AnchorLiveRoomHelloProxy.Param> {

    /**
     * flag and roomId can only be set through the setters and are read by the proxy when it builds
     * the request. helloRsp is the output.
     */
    public static class Param {
        private int flag;
        private String roomId;
        public RoomRsp helloRsp;

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    @Override
    protected int getCmd() {
        return CMD.CMD_ROOM.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_HELLO.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        RoomReq.Builder builder = new RoomReq.Builder();
        // An unset flag is sent as 0.
        builder.flag = param.flag;
        builder.roomid = PBDataUtils.string2ByteString(param.roomId);
        return Request.createEncryptRequest(getCmd(), getSubcmd(), builder.build().toByteArray(),
                null, null, Sessions.globalSession().access_token);
    }

    @Override
    protected int parsePbRspBuf(Message msg, Param param) {
        try {
            // On a decoding failure the stack trace is printed and helloRsp keeps its old value,
            // null on a fresh Param.
            param.helloRsp = WireHelper.wire().parseFrom(msg.payload, RoomRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always 0, so callers must check helloRsp for null before reading it.
        return 0;
    }
}
