/*
 * Chat line kinds with explicit wire numbers; getValue() returns the stated number, so reordering
 * constants leaves the wire format unchanged.
 */
package com.tencent.protocol.tga.chatMsg;

import com.squareup.wire.ProtoEnum;

/** Kinds of chat line (values equal their ordinals). */
public enum MsgType implements ProtoEnum {
    kMsgTypeNormaL(0),
    kMsgTypeLotteryMsg(1);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
