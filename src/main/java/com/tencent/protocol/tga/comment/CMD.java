/*
 * Command number 3 for video comments; other packages declare their own CMD enums, so the import
 * decides which one is meant.
 */
package com.tencent.protocol.tga.comment;

import com.squareup.wire.ProtoEnum;

/** Command of the video comments. */
public enum CMD implements ProtoEnum {
    CMD_COMMENT(3);

    private final int value;

    CMD(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
