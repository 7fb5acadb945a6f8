/*
 * Wire request for the message box: user id and openid as byte strings and a uint64 cursor. It is
 * built through chained Builder setters, and build() copies the values without checks.
 */
package com.tencent.protocol.tga.message_box_pull;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT64;

/** Pulls the message box from the cursor seq. */
public final class PullMessageReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString userid;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString openid;
    /**
     * A uint64 held in a Java Long, so a value above 9223372036854775807 reads back negative, e.g.
     * 18446744073709551615 as -1.
     */
    @ProtoField(tag = 3, type = UINT64)
    public final Long seq;

    private PullMessageReq(Builder builder) {
        userid = builder.userid;
        openid = builder.openid;
        seq = builder.seq;
        // Keeps the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PullMessageReq> {
        public ByteString userid;
        public ByteString openid;
        public Long seq;

        public Builder userid(ByteString userid) {
            this.userid = userid;
            return this;
        }

        public Builder openid(ByteString openid) {
            this.openid = openid;
            return this;
        }

        /**
         * Takes a boxed Long, so a plain int literal needs an L suffix or it won't compile.
         */
        public Builder seq(Long seq) {
            this.seq = seq;
            return this;
        }

        @Override
        public PullMessageReq build() {
            return new PullMessageReq(this);
        }
    }
}
