/*
 * Login sub-command, number 1, reached through getValue() rather than the ordinal, which is 0.
 */
package com.tencent.protocol.tga.login;

import com.squareup.wire.ProtoEnum;

/** Sub-command of the login. */
public enum SUBCMD implements ProtoEnum {
    SUBCMD_LOGIN(1);

    private final int value;

    SUBCMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
