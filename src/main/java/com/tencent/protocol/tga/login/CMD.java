/*
 * Login command, number 1; it shares its type name with the comment, room and message-box CMD
 * enums and is told apart by package.
 */
package com.tencent.protocol.tga.login;

import com.squareup.wire.ProtoEnum;

/** Command of the long connection's login. */
public enum CMD implements ProtoEnum {
    CMD_LOGIN(1);

    private final int value;

    CMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
