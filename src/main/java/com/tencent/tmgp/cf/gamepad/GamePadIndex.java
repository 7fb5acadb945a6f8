/*
 * Each constant overrides value(), so pad numbers start at 1: GAMEPAD1.value() is 1 while its
 * ordinal() is 0.
 */
package com.tencent.tmgp.cf.gamepad;

/** Pads 1 to 4, as GamePadIndexHelper numbers them. */
public enum GamePadIndex {
    GAMEPAD1 { @Override public int value() { return 1; } },
    GAMEPAD2 { @Override public int value() { return 2; } },
    GAMEPAD3 { @Override public int value() { return 3; } },
    GAMEPAD4 { @Override public int value() { return 4; } };

    public abstract int value();
}
