/*
 * Submits a comment on a video: convertParamToPbReqBuf builds an encrypted submit request from the
 * Param plus the current user's identity, and parsePbRspBuf stores the decoded reply in the same
 * Param's commitCommentRsp. Callers fill videoId, commentContent and optionally machine_code
 * before sending, then read commitCommentRsp afterwards.
 */
package com.tencent.tga.liveplugin.video.videoPlayer.proxy;

import com.tencent.protocol.tga.comment.CMD;
import com.tencent.protocol.tga.comment.CommitCommentReq;
import com.tencent.protocol.tga.comment.CommitCommentRsp;
import com.tencent.protocol.tga.comment.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;

import java.io.UnsupportedEncodingException;

public class CommentProxy extends NetProxy<CommentProxy.Param> {

    @Override
    protected int getCmd() {
        return CMD.CMD_COMMENT.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_SUBMIT_COMMENT.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        CommitCommentReq.Builder builder = new CommitCommentReq.Builder();
        builder.video_id(PBDataUtils.string2ByteString(param.videoId));
        // The session uid bytes are decoded as UTF-8 to form user_id; if decoding throws, the
        // exception is only printed and user_id stays unset, and the request is still built.
        try {
            builder.user_id(PBDataUtils.string2ByteString(new String(Sessions.globalSession().getUid(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Display name and game level come from the UnityBean singleton at build time, not from
        // Param.
        builder.user_name(PBDataUtils.string2ByteString(UnityBean.getmInstance().nikeName));
        builder.comment_content(PBDataUtils.string2ByteString(param.commentContent));
        builder.game_user_level = UnityBean.getmInstance().userLevel;
        builder.machine_code(PBDataUtils.string2ByteString(param.machine_code));
        byte[] body = builder.build().toByteArray();
        // Encrypted with the global session's access token as it is at the moment the request is
        // built.
        byte[] accessToken = Sessions.globalSession().access_token;
        return Request.createEncryptRequest(getCmd(), getSubcmd(), body, null, null, accessToken);
    }

    @Override
    protected int parsePbRspBuf(Message message, Param param) {
        // A parse failure is only logged and 0 is still returned, with commitCommentRsp null as on
        // a fresh Param.
        try {
            param.commitCommentRsp = WireHelper.wire().parseFrom(message.payload, CommitCommentRsp.class);
        } catch (Exception e) {
            param.commitCommentRsp = null;
            e.printStackTrace();
        }
        return 0;
    }

    public static class Param {
        public String videoId;
        /**
         * Optional; starts as an empty string rather than null.
         */
        public String machine_code = "";
        public String commentContent;
        public CommitCommentRsp commitCommentRsp;
    }
}
