/*
 * Room command, number 2; it shares its type name with the other packages' CMD enums, so imports
 * must name this package.
 */
package com.tencent.protocol.tga.room;

import com.squareup.wire.ProtoEnum;

/** Command of the chat-room presence and chat. */
public enum CMD implements ProtoEnum {
    CMD_ROOM(2);

    private final int value;

    CMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
