/*
 * Wire request for a page of one video's comments: the video id as bytes, plus start and count as
 * uint32 values. It is built through the Builder's chained setters, and build() copies the values
 * as given, so bounds such as a zero or huge count are not checked here.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Asks for a page of a video's comments, newest first. */
public final class GetCommentListReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString video_id;
    /**
     * Setting 0 differs from leaving null, because a null field is omitted from the encoded
     * message while 0 is written.
     */
    @ProtoField(tag = 2, type = UINT32)
    public final Integer start;
    @ProtoField(tag = 3, type = UINT32)
    public final Integer count;

    private GetCommentListReq(Builder builder) {
        video_id = builder.video_id;
        start = builder.start;
        count = builder.count;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetCommentListReq> {
        public ByteString video_id;
        public Integer start;
        public Integer count;

        public Builder video_id(ByteString video_id) {
            this.video_id = video_id;
            return this;
        }

        public Builder start(Integer start) {
            this.start = start;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        @Override
        public GetCommentListReq build() {
            return new GetCommentListReq(this);
        }
    }
}
