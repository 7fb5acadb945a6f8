/*
 * Lists gamepad buttons, each returning a distinct single-bit value. ORing several values gives a
 * combination mask, which serves as the key for composite buttons. The values match the codes
 * CodeReceiverHelper produces for broadcast key arrays, so both input paths share one registry.
 */
package com.tencent.tmgp.cf.gamepad;

public enum GamePadButton {
    NONE {
        @Override
        public int value() {
            return 0;
        }
    }
    , BUTTON_UP {
        @Override
        public int value() {
            return 0x01;  // Up KEY
        }
    }
    , BUTTON_DOWN {
        @Override
        public int value() {
            return 0x02;
        }
    }
    , BUTTON_LEFT {
        @Override
        public int value() {
            return 0x04;
        }
    }
    , BUTTON_RIGHT {
        @Override
        public int value() {
            return 0x08;
        }
    }

    // START/SELECT
    , BUTTON_SELECT {
        @Override
        public int value() {
            return 0x10;
        }
    }
    , BUTTON_START {
        @Override
        public int value() {
            return 0x20;
        }
    }
    // ABXY
    , BUTTON_A {
        @Override
        public int value() {
            return 0x40;
        }
    }
    , BUTTON_B {
        @Override
        public int value() {
            return 0x80;
        }
    }
    , BUTTON_X {
        @Override
        public int value() {
            return 0x100;
        }
    }
    , BUTTON_Y {
        @Override
        public int value() {
            return 0x200;
        }
    }

    //四个肩键
    , BUTTON_L1 {
        @Override
        public int value() {
            return 0x400;
        }
    }
    , BUTTON_R1 {
        @Override
        public int value() {
            return 0x800;
        }
    }
    , BUTTON_L2 {
        @Override
        public int value() {
            return 0x1000;
        }
    }
    , BUTTON_R2 {
        @Override
        public int value() {
            return 0x2000;
        }
    }
    , BUTTON_THUMBL {
        @Override
        public int value() {
            return 0x4000;
        }
    }
    , BUTTON_THUMBR {
        @Override
        public int value() {
            return 0x8000;
        }
    }
    , BUTTON_C {
        @Override
        public int value() {
            return 0x10000;
        }
    }
    ,BUTTON_Z {
        @Override
        public int value() {
            return 0x20000;
        }
    }
    ,ALL {
        @Override
        public int value() {
            return 0xFFFF;
        }
    };

    /**
     * Each constant overrides this method, and its result is the bit used in combination masks.
     */
    public abstract int value();

    /**
     * Overloads the generated valueOf(String) with a lookup by declaration position, so 0 gives
     * NONE and 7 gives BUTTON_A. Out-of-range input throws rather than returning null.
     */
    public static GamePadButton valueOf(int ordinal) {
        if(ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }

        return values()[ordinal];
    }
}
