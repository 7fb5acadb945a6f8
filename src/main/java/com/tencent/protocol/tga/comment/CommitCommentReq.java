/*
 * Wire message that posts one comment: video id, user id, user name, comment text and machine code
 * as byte strings, plus the user's game level as a uint32. Values go through the nested Builder's
 * chained setters, and build() copies them into final fields without checking any of them.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Posts a comment on a video. */
public final class CommitCommentReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString video_id;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString user_id;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString user_name;
    /**
     * comment_content is raw bytes, and its charset is settled by whoever makes the ByteString.
     */
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString comment_content;
    @ProtoField(tag = 5, type = BYTES)
    public final ByteString machine_code;
    /**
     * The only numeric field; a level above 2147483647 would read back negative in Java.
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer game_user_level;

    private CommitCommentReq(Builder builder) {
        video_id = builder.video_id;
        user_id = builder.user_id;
        user_name = builder.user_name;
        comment_content = builder.comment_content;
        machine_code = builder.machine_code;
        game_user_level = builder.game_user_level;
        // Keeps any unknown fields the builder holds.
        setBuilder(builder);
    }

    /**
     * Public fields and setters write the same slots, so the last write wins whichever way it was
     * made.
     */
    public static final class Builder extends Message.Builder<CommitCommentReq> {
        public ByteString video_id;
        public ByteString user_id;
        public ByteString user_name;
        public ByteString comment_content;
        public ByteString machine_code;
        public Integer game_user_level;

        public Builder video_id(ByteString video_id) {
            this.video_id = video_id;
            return this;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder user_name(ByteString user_name) {
            this.user_name = user_name;
            return this;
        }

        public Builder comment_content(ByteString comment_content) {
            this.comment_content = comment_content;
            return this;
        }

        public Builder machine_code(ByteString machine_code) {
            this.machine_code = machine_code;
            return this;
        }

        public Builder game_user_level(Integer game_user_level) {
            this.game_user_level = game_user_level;
            return this;
        }

        @Override
        public CommitCommentReq build() {
            // Makes a new message on each call, so one builder can produce several requests that
            // differ in a single field.
            return new CommitCommentReq(this);
        }
    }
}
