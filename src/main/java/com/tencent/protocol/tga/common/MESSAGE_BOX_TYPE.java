/*
 * Single-constant Wire enum whose getValue() returns 1; new types need their own explicit numbers,
 * not their ordinal.
 */
package com.tencent.protocol.tga.common;

import com.squareup.wire.ProtoEnum;

/** Message-box item types (the message_type of the HTTP message-box reply). */
public enum MESSAGE_BOX_TYPE implements ProtoEnum {
    E_CFM_MESSAGE_TYPE_ACTIVITY_RED_NOTIFY(1);

    private final int value;

    MESSAGE_BOX_TYPE(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
