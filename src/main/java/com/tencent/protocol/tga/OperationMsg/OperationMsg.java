/*
 * Defines a Wire protocol-buffer message of three byte-string fields and two unsigned integers,
 * made only through the nested Builder. Callers chain setters and call build(), and get back final
 * fields that never change afterwards. Text stays a raw ByteString, so decoding nick or text_msg
 * needs a charset the caller picks.
 */
package com.tencent.protocol.tga.OperationMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** An operator's message pushed to a room. */
public final class OperationMsg extends Message {
    /**
     * Tag numbers, not Java names, identify fields on the wire, so renaming is harmless but
     * changing a tag breaks compatibility.
     */
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString nick;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString text_msg;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString face_url;
    /**
     * A uint32 above 2147483647 reads back negative, e.g. 3000000000 becomes -1294967296.
     */
    @ProtoField(tag = 4, type = UINT32)
    public final Integer msg_type;
    @ProtoField(tag = 5, type = UINT32)
    public final Integer show_type;

    private OperationMsg(Builder builder) {
        nick = builder.nick;
        text_msg = builder.text_msg;
        face_url = builder.face_url;
        msg_type = builder.msg_type;
        show_type = builder.show_type;
        // Carries the builder's unknown fields into the message.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<OperationMsg> {
        public ByteString nick;
        public ByteString text_msg;
        public ByteString face_url;
        public Integer msg_type;
        public Integer show_type;

        public Builder nick(ByteString nick) {
            this.nick = nick;
            return this;
        }

        public Builder text_msg(ByteString text_msg) {
            this.text_msg = text_msg;
            return this;
        }

        public Builder face_url(ByteString face_url) {
            this.face_url = face_url;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder show_type(Integer show_type) {
            this.show_type = show_type;
            return this;
        }

        @Override
        public OperationMsg build() {
            // No required-field check runs, so unset fields simply stay null.
            return new OperationMsg(this);
        }
    }
}
