/*
 * Message-box command, number 4; it is one of several CMD enums, so the package in the import
 * decides which one is meant.
 */
package com.tencent.protocol.tga.message_box_pull;

import com.squareup.wire.ProtoEnum;

/** Command of the message box. */
public enum CMD implements ProtoEnum {
    CLIENT_CMD_MESSAGE_BOX(4);

    private final int value;

    CMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
