/*
 * A callback that receives the raw bytes of one message-box push.
 */
package com.tencent.tga.liveplugin.live.common.broadcast;

/**
 * Receives message-box pushes of the long connection.
 */
public interface MessageBoxListener {
    void onMsg(byte[] bytes);
}
