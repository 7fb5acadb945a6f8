package com.tencent.tga.liveplugin.live.common.util;

/**
 * Player settings kept for the life of the process.
 */
public class PlayerConfig {
    /** The user allowed playback on mobile data. */
    public static boolean isPlayOnMobileNet = false;
}
