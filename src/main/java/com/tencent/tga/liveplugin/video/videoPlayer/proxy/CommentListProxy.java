/*
 * Fetches one page of comments for a video: convertParamToPbReqBuf turns a Param into an encrypted
 * comment-list request, and parsePbRspBuf writes the decoded reply back into the same Param. The
 * Param therefore carries both the input (video id, start offset, page size) and the result, and
 * the same object is passed to both calls.
 */
package com.tencent.tga.liveplugin.video.videoPlayer.proxy;

import com.tencent.protocol.tga.comment.CMD;
import com.tencent.protocol.tga.comment.GetCommentListReq;
import com.tencent.protocol.tga.comment.GetCommentListRsp;
import com.tencent.protocol.tga.comment.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;

public class CommentListProxy extends NetProxy<CommentListProxy.Param> {

    @Override
    protected int getCmd() {
        return CMD.CMD_COMMENT.getValue();
    }

    @Override
    protected int getSubcmd() {
        return SUBCMD.SUBCMD_GET_COMMENT_LIST.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        GetCommentListReq.Builder builder = new GetCommentListReq.Builder();
        builder.video_id(PBDataUtils.string2ByteString(param.videoId));
        builder.start = param.start;
        builder.count = param.count;
        byte[] body = builder.build().toByteArray();
        byte[] accessToken = Sessions.globalSession().access_token;
        return Request.createEncryptRequest(getCmd(), getSubcmd(), body, null, null, accessToken);
    }

    @Override
    protected int parsePbRspBuf(Message message, Param param) {
        // A parse failure is only logged and 0 is still returned, with getCommentListRsp null as on
        // a fresh Param.
        try {
            param.getCommentListRsp = WireHelper.wire().parseFrom(message.payload, GetCommentListRsp.class);
        } catch (Exception e) {
            param.getCommentListRsp = null;
            e.printStackTrace();
        }
        return 0;
    }

    public static class Param {
        public String videoId;
        public int start;
        /**
         * Page size defaults to 20 comments per request unless the caller changes it before
         * sending.
         */
        public int count = 20;
        public GetCommentListRsp getCommentListRsp;
    }
}
