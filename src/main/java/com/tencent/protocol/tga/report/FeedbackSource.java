/*
 * Feedback origins as a Wire enum; the only constant has wire number 1, returned by getValue().
 */
package com.tencent.protocol.tga.report;

import com.squareup.wire.ProtoEnum;

/** Where a feedback report comes from. */
public enum FeedbackSource implements ProtoEnum {
    FBSOURCE_TV(1);

    private final int value;

    FeedbackSource(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
