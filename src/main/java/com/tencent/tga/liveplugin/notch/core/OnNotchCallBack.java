/*
 * Callback that NotchTools calls with the cut-out it found, or with an empty property.
 */
package com.tencent.tga.liveplugin.notch.core;

/** Receives the screen's cut-out once it is known. */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
