/*
 * A single process-wide map from config key to string value. intData fills it and the getters read
 * it. Every method is synchronized on the instance, so filling and reading from different threads
 * do not interleave.
 */
package com.tencent.tga.liveplugin.live.common.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches and settings of the live room from the server's config.
 */
public class ConfigInfo {
    private static final ConfigInfo mInstance = new ConfigInfo();

    private final Map<String, String> mConfig = new HashMap<>();

    public static ConfigInfo getmInstance() {
        return mInstance;
    }

    /**
     * Merges into the existing entries: a key already present is overwritten and keys absent from
     * the list keep their old value. Null items and null keys are skipped, but a null value is
     * stored as is.
     */
    public synchronized void intData(List<FuntionItemStruct> list) {
        if (list == null) {
            return;
        }
        for (FuntionItemStruct item : list) {
            if (item != null && item.key != null) {
                mConfig.put(item.key, item.value);
            }
        }
    }

    /** True when the stored value is "1". */
    public synchronized boolean getConfig(String key) {
        return "1".equals(mConfig.get(key));
    }

    /**
     * Returns null for a key that was never loaded, or whose value was null.
     */
    public synchronized String getStringConfig(String key) {
        return mConfig.get(key);
    }

    /**
     * Drops every entry; getConfig then answers false and getStringConfig null for all keys.
     */
    public synchronized void clear() {
        mConfig.clear();
    }

    public static class FuntionItemStruct {
        public String key;
        public String value;

        public FuntionItemStruct(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
