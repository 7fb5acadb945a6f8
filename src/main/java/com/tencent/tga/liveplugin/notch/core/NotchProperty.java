/*
 * Plain holder that NotchTools fills in. A fresh instance means no cut-out and height 0; the
 * height is in pixels, as the safe insets give it.
 */
package com.tencent.tga.liveplugin.notch.core;

/**
 * Whether the screen has a cut-out, and its height.
 */
public class NotchProperty {
    private boolean notch;
    private int notchHeight;

    public boolean isNotch() {
        return notch;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
