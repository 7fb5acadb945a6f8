/*
 * Wire reply to a message-box pull: a uint32 result and a uint64 seq, each null when the sender
 * leaves it out. It is made through chained Builder setters and build().
 */
package com.tencent.protocol.tga.message_box_pull;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

/** Message-box pull reply with the new cursor. */
public final class PullMessageRsp extends Message {
    @ProtoField(tag = 1, type = UINT32)
    public final Integer result;
    /**
     * Unsigned 64-bit on the wire but a signed Long here, so compare large cursors as unsigned
     * values.
     */
    @ProtoField(tag = 2, type = UINT64)
    public final Long seq;

    private PullMessageRsp(Builder builder) {
        result = builder.result;
        seq = builder.seq;
        // Keeps the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PullMessageRsp> {
        public Integer result;
        public Long seq;

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder seq(Long seq) {
            this.seq = seq;
            return this;
        }

        @Override
        public PullMessageRsp build() {
            return new PullMessageRsp(this);
        }
    }
}
