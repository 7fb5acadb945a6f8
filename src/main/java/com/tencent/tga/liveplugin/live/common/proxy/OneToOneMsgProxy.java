/*
 * Pulls pending message-box messages from the server, resuming from the last sequence number it
 * accepted. Each request carries the session user ID, the player's openid and the static
 * Param.seq, and is encrypted with the session access token. The reply is decoded into
 * Param.messageRsp. Only a zero result moves the shared seq forward, so the next pull starts after
 * the messages just received.
 */
package com.tencent.tga.liveplugin.live.common.proxy;

import com.tencent.protocol.tga.message_box_pull.CMD;
import com.tencent.protocol.tga.message_box_pull.PullMessageReq;
import com.tencent.protocol.tga.message_box_pull.PullMessageRsp;
import com.tencent.protocol.tga.message_box_pull.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;

public class OneToOneMsgProxy extends NetProxy<OneToOneMsgProxy.Param> {


    //消息盒子请求需要一个上次请求的序列号seq，标记本地请求到那一位消息，然后服务器端才能返回之后的数据
    public static class Param {
        /**
         * Static, so every Param instance and every request shares one cursor; it starts at 0 for
         * the first pull in the process.
         */
        public static long seq = 0;
        public PullMessageRsp messageRsp;
    }

    @Override
    protected int getCmd() {
        return CMD.CLIENT_CMD_MESSAGE_BOX.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_PULL_MESSAGE.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param parameters) {
        PullMessageReq.Builder builder = new PullMessageReq.Builder();
        // The session uuid bytes are decoded with the platform default charset, then re-encoded as
        // a ByteString.
        builder.userid(PBDataUtils.string2ByteString(new String(Sessions.globalSession().uuid)));
        builder.openid(PBDataUtils.string2ByteString(UnityBean.getmInstance().openid));
        builder.seq = Param.seq;
        byte[] reqData = builder.build().toByteArray();
        byte[] key = Sessions.globalSession().access_token;
        // The payload is encrypted with the session access token as key.
        return Request.createEncryptRequest(getCmd(),
                getSubcmd(), reqData, null, null, key);
    }

    @Override
    protected int parsePbRspBuf(Message msg, Param parameters) {
        try {
            // If parsing throws, messageRsp keeps its prior value and seq is untouched; the method
            // returns 0 either way.
            parameters.messageRsp = WireHelper.wire().parseFrom(msg.payload, PullMessageRsp.class);
            // result is a boxed Integer, so the null check comes first to avoid an unboxing
            // exception.
            if (parameters.messageRsp.result != null && parameters.messageRsp.result == 0) {
                // For example, a reply with result 0 and seq 42 makes the next request send 42; a
                // non-zero or missing result leaves the cursor unchanged, so the same range is
                // requested again.
                Param.seq = parameters.messageRsp.seq;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
