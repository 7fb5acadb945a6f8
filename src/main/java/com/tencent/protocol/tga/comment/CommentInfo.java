/*
 * Wire message for one comment: four byte-string fields (comment id, content, user name, user id)
 * and a uint32 time. It is built through the nested Builder, whose chained setters fill public
 * fields that build() copies into this class's final fields. Values are never checked, so any
 * field may be null.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** One comment; comment_time in Unix seconds. */
public final class CommentInfo extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString comment_id;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString content;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString user_name;
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString user_id;
    /**
     * Held as a Java Integer, so seconds past 2147483647 would read back negative, e.g. 2147483648
     * as -2147483648.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer comment_time;

    private CommentInfo(Builder builder) {
        comment_id = builder.comment_id;
        content = builder.content;
        user_name = builder.user_name;
        user_id = builder.user_id;
        comment_time = builder.comment_time;
        // Keeps any unknown fields carried by the builder.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<CommentInfo> {
        public ByteString comment_id;
        public ByteString content;
        public ByteString user_name;
        public ByteString user_id;
        public Integer comment_time;

        public Builder comment_id(ByteString comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        public Builder user_name(ByteString user_name) {
            this.user_name = user_name;
            return this;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder comment_time(Integer comment_time) {
            this.comment_time = comment_time;
            return this;
        }

        @Override
        public CommentInfo build() {
            // build() never fails on missing fields, so an empty builder gives a comment with all
            // fields null.
            return new CommentInfo(this);
        }
    }
}
