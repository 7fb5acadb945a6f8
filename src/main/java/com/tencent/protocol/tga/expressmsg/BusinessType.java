/*
 * Push kinds numbered 1 to 6 with no gaps and no 0. getValue() returns these explicit numbers, so
 * the constants can be reordered without changing the wire format.
 */
package com.tencent.protocol.tga.expressmsg;

import com.squareup.wire.ProtoEnum;

/** Kinds of push of the long connection. */
public enum BusinessType implements ProtoEnum {
    BUSINESS_TYPE_ROOM_CHAT_NOTIFY(1),
    BUSINESS_TYPE_ROOM_OPERATION_MSG(2),
    BUSINESS_TYPE_ANCHOR_FORBID_ROOM_NOTIFY(3),
    BUSINESS_TYPE_ANCHOR_ROOM_OFFLINE(4),
    BUSINESS_TYPE_BOX_CRITICAL_MSG(5),
    BUSINESS_TYPE_MESSAGE_BOX_NOTIFY(6);

    private final int value;

    BusinessType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
