/*
 * Leaves an anchor room. It sends a RoomReq with the room id and the leave type, under the room
 * command and the exit subcommand, encrypted with the global session's access token. The reply's
 * result becomes the return code.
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

/** Leaves an anchor room on the long connection; answers the reply's result (0: left). */
public class AnchorLiveRoomExitProxy extends NetProxy<AnchorLiveRoomExitProxy.Param> {

    public static class Param {
        public String roomid;
        /**
         * Copied into lea_type; it is sent as 0 if never set.
         */
        public int leaType;
    }

    @Override
    protected int getCmd() {
        return CMD.CMD_ROOM.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_EXIT_ROOM.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        RoomReq.Builder builder = new RoomReq.Builder();
        builder.roomid = PBDataUtils.string2ByteString(param.roomid);
        builder.lea_type = param.leaType;
        // Encrypted the same way as enter and hello, with the access token read from the global
        // session at build time.
        return Request.createEncryptRequest(getCmd(), getSubcmd(), builder.build().toByteArray(),
                null, null, Sessions.globalSession().access_token);
    }

    @Override
    protected int parsePbRspBuf(Message msg, Param param) {
        try {
            RoomRsp rsp = WireHelper.wire().parseFrom(msg.payload, RoomRsp.class);
            // A missing result gives -1 and a decoding failure gives ERR_BAD_REPLY, so only a real
            // 0 from the server counts as left.
            return rsp.result == null ? -1 : rsp.result;
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_BAD_REPLY;
        }
    }
}
