/*
 * Holds the two-byte vibration command in one shared, non-final array that every user reads.
 */
package com.tencent.tmgp.cf.gamepad;

/** Pad commands. The real vibration bytes are not known; this placeholder follows the {command, value} form of the encode switch. */
public class BLEConstants {
    public static byte[] VIBRATION_DATA = {8, 1};
}
