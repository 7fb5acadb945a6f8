/*
 * Pull sub-command of the message box, number 1 via getValue(); the constant's ordinal, 0, is not
 * the wire number.
 */
package com.tencent.protocol.tga.message_box_pull;

import com.squareup.wire.ProtoEnum;

/** Sub-command of the message-box pull. */
public enum SUBCMD implements ProtoEnum {
    SUBCMD_PULL_MESSAGE(1);

    private final int value;

    SUBCMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
