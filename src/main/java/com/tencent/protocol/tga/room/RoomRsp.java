/*
 * Carries the room server's reply to the enter, hello and exit sub-commands as an immutable Wire
 * protobuf message. Values are set on Builder and copied once by build; a field never set stays
 * null, not zero.
 */
package com.tencent.protocol.tga.room;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;

/** Reply to enter, hello and exit; hello_timespan is the wait before the next hello. */
public final class RoomRsp extends Message {
    /**
     * Tags 1 and 2 are the field numbers on the wire, so changing them breaks decoding of server
     * replies.
     */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer result;
    @ProtoField(tag = 2, type = UINT32)
    public final Integer hello_timespan;

    private RoomRsp(Builder builder) {
        result = builder.result;
        hello_timespan = builder.hello_timespan;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<RoomRsp> {
        public Integer result;
        public Integer hello_timespan;

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder hello_timespan(Integer hello_timespan) {
            this.hello_timespan = hello_timespan;
            return this;
        }

        @Override
        public RoomRsp build() {
            return new RoomRsp(this);
        }
    }
}
