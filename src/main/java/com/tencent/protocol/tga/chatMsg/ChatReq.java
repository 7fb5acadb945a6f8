/*
 * Wire message for sending one chat line: room, user, nick and text as byte strings, three uint32
 * numbers, then a device id and four anchor ids. The nested Builder collects values through
 * chained setters, and build() copies each one into the matching final field. Nothing is
 * validated, so any field may be null. Adding a field takes three matching edits: the annotated
 * field with a new tag, the builder field and setter, and the constructor copy.
 */
package com.tencent.protocol.tga.chatMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** One chat line sent to a room (CMD_ROOM / SUBCMD_CHAT). */
public final class ChatReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString room_id;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString uid;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString nick;
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString text_msg;
    /**
     * seq, msg_type and hotword_id are Java Integers, so a wire value of 4294967295 reads as -1.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer seq;
    /**
     * Typed Integer, not MsgType, so the enum's getValue() result is what goes here.
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer msg_type;
    @ProtoField(tag = 7, type = UINT32)
    public final Integer hotword_id;
    /**
     * Tags 8 to 12 are all byte strings, so passing one id where another belongs still compiles;
     * check names against tags when editing.
     */
    @ProtoField(tag = 8, type = BYTES)
    public final ByteString imei;
    @ProtoField(tag = 9, type = BYTES)
    public final ByteString anchor_gameid;
    @ProtoField(tag = 10, type = BYTES)
    public final ByteString anchor_pid;
    @ProtoField(tag = 11, type = BYTES)
    public final ByteString anchor_platid;
    @ProtoField(tag = 12, type = BYTES)
    public final ByteString anchorid;

    private ChatReq(Builder builder) {
        room_id = builder.room_id;
        uid = builder.uid;
        nick = builder.nick;
        text_msg = builder.text_msg;
        seq = builder.seq;
        msg_type = builder.msg_type;
        hotword_id = builder.hotword_id;
        imei = builder.imei;
        anchor_gameid = builder.anchor_gameid;
        anchor_pid = builder.anchor_pid;
        anchor_platid = builder.anchor_platid;
        // A final field with no assignment here won't compile, but a builder field that is never
        // copied here is dropped without warning.
        anchorid = builder.anchorid;
        setBuilder(builder);
    }

    /**
     * Builder fields are public and the builder can be reused, with each build() taking the values
     * it holds at that moment into a new ChatReq.
     */
    public static final class Builder extends Message.Builder<ChatReq> {
        public ByteString room_id;
        public ByteString uid;
        public ByteString nick;
        public ByteString text_msg;
        public Integer seq;
        public Integer msg_type;
        public Integer hotword_id;
        public ByteString imei;
        public ByteString anchor_gameid;
        public ByteString anchor_pid;
        public ByteString anchor_platid;
        public ByteString anchorid;

        public Builder room_id(ByteString room_id) {
            this.room_id = room_id;
            return this;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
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

        public Builder seq(Integer seq) {
            this.seq = seq;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder hotword_id(Integer hotword_id) {
            this.hotword_id = hotword_id;
            return this;
        }

        public Builder imei(ByteString imei) {
            this.imei = imei;
            return this;
        }

        public Builder anchor_gameid(ByteString anchor_gameid) {
            this.anchor_gameid = anchor_gameid;
            return this;
        }

        public Builder anchor_pid(ByteString anchor_pid) {
            this.anchor_pid = anchor_pid;
            return this;
        }

        public Builder anchor_platid(ByteString anchor_platid) {
            this.anchor_platid = anchor_platid;
            return this;
        }

        public Builder anchorid(ByteString anchorid) {
            this.anchorid = anchorid;
            return this;
        }

        @Override
        public ChatReq build() {
            // No required-field check runs before construction.
            return new ChatReq(this);
        }
    }
}
