/*
 * Wire reply holding a page of CommentInfo messages plus two uint32 values, is_finish and
 * next_start. It is built through the Builder like the others, with the list passing through
 * Wire's immutableCopyOf while the two numbers are copied directly. next_start has the same uint32
 * type as the request's start field.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.MESSAGE;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;

/** A page of comments, newest first; is_finish 1 when no older page follows. */
public final class GetCommentListRsp extends Message {
    /**
     * Repeated field: each CommentInfo is encoded as its own tag-1 entry, in list order.
     */
    @ProtoField(tag = 1, type = MESSAGE, label = REPEATED, messageType = CommentInfo.class)
    public final List<CommentInfo> comment_list;
    /**
     * Unboxing a null is_finish throws, so test it null-safely, e.g.
     * Integer.valueOf(1).equals(is_finish).
     */
    @ProtoField(tag = 2, type = UINT32)
    public final Integer is_finish;
    @ProtoField(tag = 3, type = UINT32)
    public final Integer next_start;

    private GetCommentListRsp(Builder builder) {
        comment_list = immutableCopyOf(builder.comment_list);
        is_finish = builder.is_finish;
        next_start = builder.next_start;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetCommentListRsp> {
        public List<CommentInfo> comment_list;
        public Integer is_finish;
        public Integer next_start;

        public Builder comment_list(List<CommentInfo> comment_list) {
            this.comment_list = comment_list;
            return this;
        }

        public Builder is_finish(Integer is_finish) {
            this.is_finish = is_finish;
            return this;
        }

        public Builder next_start(Integer next_start) {
            this.next_start = next_start;
            return this;
        }

        @Override
        public GetCommentListRsp build() {
            return new GetCommentListRsp(this);
        }
    }
}
