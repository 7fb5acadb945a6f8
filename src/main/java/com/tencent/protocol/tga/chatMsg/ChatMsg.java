/*
 * Wire message for one chat line: four byte-string fields (user id, room id, nick, text) and a
 * uint32 kind. It is built through the nested Builder, whose public fields are copied once into
 * the final fields when build() runs, so later builder changes don't reach a message already
 * built.
 */
package com.tencent.protocol.tga.chatMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** A chat line pushed to the room's members. */
public final class ChatMsg extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString uid;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString room_id;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString nick;
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString text_msg;
    /**
     * A plain Integer rather than MsgType, so any number is accepted, including one with no
     * MsgType constant.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer msg_type;

    private ChatMsg(Builder builder) {
        uid = builder.uid;
        room_id = builder.room_id;
        nick = builder.nick;
        text_msg = builder.text_msg;
        msg_type = builder.msg_type;
        // Keeps any unknown fields held by the builder.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<ChatMsg> {
        public ByteString uid;
        public ByteString room_id;
        public ByteString nick;
        public ByteString text_msg;
        public Integer msg_type;

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder room_id(ByteString room_id) {
            this.room_id = room_id;
            return this;
        }

        public Builder nick(ByteString nick) {
            this.nick = nick;
            return this;
        }

        public Builder text_msg(ByteString text_msg) {
            this.text_msg = text_msg;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        @Override
        public ChatMsg build() {
            // Nothing checks for unset fields, and a null field is left out when encoded.
            return new ChatMsg(this);
        }
    }
}
