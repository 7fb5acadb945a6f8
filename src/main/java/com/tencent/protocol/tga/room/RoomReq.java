/*
 * Wire request naming a room and a user by byte strings, with two uint32 fields, flag and
 * lea_type. The Builder's chained setters fill public fields that build() copies into final fields
 * without checks.
 */
package com.tencent.protocol.tga.room;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Enter, hello (keep presence) and exit of a chat room. */
public final class RoomReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString roomid;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString uid;
    /**
     * flag and lea_type are plain Integers tied to no enum here, so any number is accepted.
     */
    @ProtoField(tag = 3, type = UINT32)
    public final Integer flag;
    @ProtoField(tag = 4, type = UINT32)
    public final Integer lea_type;

    private RoomReq(Builder builder) {
        roomid = builder.roomid;
        uid = builder.uid;
        flag = builder.flag;
        lea_type = builder.lea_type;
        // Keeps the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<RoomReq> {
        public ByteString roomid;
        public ByteString uid;
        public Integer flag;
        public Integer lea_type;

        public Builder roomid(ByteString roomid) {
            this.roomid = roomid;
            return this;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder flag(Integer flag) {
            this.flag = flag;
            return this;
        }

        public Builder lea_type(Integer lea_type) {
            this.lea_type = lea_type;
            return this;
        }

        @Override
        public RoomReq build() {
            // Each call returns a new message, so one builder can be reused for several requests
            // to the same room.
            return new RoomReq(this);
        }
    }
}
