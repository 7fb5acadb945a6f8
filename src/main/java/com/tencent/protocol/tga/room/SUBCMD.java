/*
 * Numbers the sub-commands under CMD_ROOM; getValue returns the protobuf number written on the
 * wire, so each value must match the server's.
 */
package com.tencent.protocol.tga.room;

import com.squareup.wire.ProtoEnum;

/** Sub-commands of CMD_ROOM. */
public enum SUBCMD implements ProtoEnum {
    SUBCMD_ENTER_ROOM(1),
    SUBCMD_HELLO(2),
    SUBCMD_EXIT_ROOM(3),
    SUBCMD_CHAT(4);

    private final int value;

    SUBCMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
