/*
 * Operation numbers 1 and 2 inside the comment command; getValue() gives the explicit number, not
 * the ordinal.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.ProtoEnum;

/** Sub-commands of CMD_COMMENT. */
public enum SUBCMD implements ProtoEnum {
    SUBCMD_SUBMIT_COMMENT(1),
    SUBCMD_GET_COMMENT_LIST(2);

    private final int value;

    SUBCMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
