/*
 * Stores a second PNG image as a static byte array, ready to decode directly from code instead of
 * going through the app's resources.
 */
package com.tencent.tp.gamekeeper.ui.res;

/** PNG bytes of the close button of the floating notice: plain red placeholder (8x8). */
public class PngRes_FLOAT_NUMBER_BTN_CLOSE_PNG {
    public static final byte[] FLOAT_NUMBER_BTN_CLOSE_PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 8, 0, 0, 0, 8, 8, 6, 0, 0, 0, -60, 15, -66, -117, 0, 0, 0, 18, 73, 68, 65, 84, 120, -38, 99, 56, 97, 99, -13, 31, 31, 102, 24, 25, 10, 0, 15, -66, -113, -63, -84, -14, -51, 4, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
}
