/*
 * Process-wide holder for a device model name, created lazily through the nested holder class. A
 * value that was set wins, and a null or empty one falls back to Build.MODEL, which is then
 * cached.
 */
package com.tencent.tga.livesdk.uitl;

import android.os.Build;
import android.text.TextUtils;

public class DeviceModelManager {

    private String model;


    public static DeviceModelManager getInstance() {
        return DeviceModelManagerHodler.INSTANCE;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    private static class DeviceModelManagerHodler {
        private static DeviceModelManager INSTANCE = new DeviceModelManager();
    }
}
