// Stand-in for MSDK's WGPlatform (login/update SDK, not available): the game shell's update calls log.
package com.tencent.msdk.api;

import android.util.Log;

public class WGPlatform {
    public static void WGCheckNeedUpdate() { Log.i("WGPlatform", "WGCheckNeedUpdate"); }

    public static void WGStartSaveUpdate(boolean isChannelUpdate) { Log.i("WGPlatform", "WGStartSaveUpdate " + isChannelUpdate); }
}
