/*
 * Holds only static state. AFMainActivity.startPadPoll reads BLEUseEncode to choose between the
 * encode switch and a plain characteristic read.
 */
package com.tencent.tmgp.cf.gamepad;

/**
 * The pad's report encryption. Its protocol is not known here, so the pad is used in plain mode:
 * BLEUseEncode stays false and decryJoyData hands the report back unchanged.
 */
public class GamePad {
    public static boolean BLEUseEncode = false;

    public static int[] decryJoyData(int[] data16) {
        return data16;
    }
}
