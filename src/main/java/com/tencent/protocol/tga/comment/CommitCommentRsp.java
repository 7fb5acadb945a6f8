/*
 * Wire reply to a posted comment: a uint32 result and a byte-string comment id, each null if the
 * sender left it out. It is made like the other messages, through the Builder's chained setters
 * and build().
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Reply to a posted comment. */
public final class CommitCommentRsp extends Message {
    /**
     * Check for null before comparing, because unboxing a null result throws NullPointerException.
     */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer result;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString comment_id;

    private CommitCommentRsp(Builder builder) {
        result = builder.result;
        comment_id = builder.comment_id;
        // Keeps the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<CommitCommentRsp> {
        public Integer result;
        public ByteString comment_id;

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder comment_id(ByteString comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        @Override
        public CommitCommentRsp build() {
            return new CommitCommentRsp(this);
        }
    }
}
