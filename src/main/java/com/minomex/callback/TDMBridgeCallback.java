/*
 * One-method callback carrying a key, an integer code and a message.
 */
package com.minomex.callback;

/** Result callback of the device-id wrapper; msg may be null. */
public interface TDMBridgeCallback {
    void onResult(String key, int code, String msg);
}
