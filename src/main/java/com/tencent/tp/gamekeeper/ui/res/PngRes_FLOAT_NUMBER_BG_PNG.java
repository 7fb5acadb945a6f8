/*
 * Keeps one PNG image as a constant byte array in code, so it can be decoded straight from memory
 * with no packaged resource file or resource lookup.
 */
package com.tencent.tp.gamekeeper.ui.res;

/** PNG bytes of the background of the floating incoming-call notice: plain dark slate placeholder (8x8). */
public class PngRes_FLOAT_NUMBER_BG_PNG {
    public static final byte[] FLOAT_NUMBER_BG_PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 8, 0, 0, 0, 8, 8, 6, 0, 0, 0, -60, 15, -66, -117, 0, 0, 0, 18, 73, 68, 65, 84, 120, -38, 99, -48, 48, 112, 120, -122, 15, 51, -116, 12, 5, 0, -8, -104, 95, -127, -49, -128, -2, -66, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
}
