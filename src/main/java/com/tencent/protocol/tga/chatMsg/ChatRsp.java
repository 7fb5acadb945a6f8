/*
 * Wire reply to a chat request: a uint32 result code and an optional byte-string error text, each
 * null when absent from the wire. It is built like the other messages, through chained Builder
 * setters and build().
 */
package com.tencent.protocol.tga.chatMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Chat reply: 0 sent; 3 or 4 refused with errmsg. */
public final class ChatRsp extends Message {
    /**
     * A null result can't be unboxed, so check for null before comparing it to an int.
     */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer result;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString errmsg;

    private ChatRsp(Builder builder) {
        result = builder.result;
        errmsg = builder.errmsg;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<ChatRsp> {
        public Integer result;
        public ByteString errmsg;

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        @Override
        public ChatRsp build() {
            return new ChatRsp(this);
        }
    }
}
