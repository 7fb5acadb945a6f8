package com.tencent.protocol.tga.activity;

import com.squareup.wire.ProtoEnum;

/** Promotion tags of the activity tabs. */
public enum ACTIVITY_PROMOTION_TYPE implements ProtoEnum {
    E_ACTIVITY_PROMOTION_TAB_HOT(1),
    E_ACTIVITY_PROMOTION_TAB_RECOMMEND(2),
    E_ACTIVITY_PROMOTION_TAB_LIMIT_TIME(3);

    private final int value;

    ACTIVITY_PROMOTION_TYPE(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
