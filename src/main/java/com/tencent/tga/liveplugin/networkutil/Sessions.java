/*
 * Holds one process-wide set of login byte arrays. The fields are volatile, so a write from the
 * connection thread is seen by readers on other threads. Each starts as an empty array, so it
 * reads as empty rather than null until something sets it.
 */
package com.tencent.tga.liveplugin.networkutil;

import java.nio.charset.StandardCharsets;

/**
 * The login data of the long connection, filled when NetProxy.connect has logged in; empty until
 * then.
 */
public class Sessions {
    private static final Sessions sGlobal = new Sessions();

    public volatile byte[] uid = new byte[0];
    public volatile byte[] uuid = new byte[0];
    /** The key the requests are sent with. */
    public volatile byte[] access_token = new byte[0];

    public static Sessions globalSession() {
        return sGlobal;
    }

    public byte[] getUid() {
        return uid;
    }

    public String getUserId() {
        // Decodes the raw uid bytes as UTF-8 on every call.
        return new String(uid, StandardCharsets.UTF_8);
    }
}
