/*
 * Holds event payload classes; LockSreen carries only whether the screen is locked.
 */
package com.tencent.tga.liveplugin.live.common.broadcast;

/**
 * Events between the player's views, published through NotificationCenter.
 */
public class ModleEvent {

    public static class LockSreen {
        public boolean isLock;

        public LockSreen(boolean isLock) {
            this.isLock = isLock;
        }
    }
}
