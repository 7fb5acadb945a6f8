// Stand-in for the network accelerator SDK (the maker's SDK is not available): init always succeeds.
package com.dalvolin.gamemaster;

import android.app.Activity;
import android.util.Log;

public final class GameMaster {
    public static int init(Activity activity, int netType, String guid, String netLib, int port) {
        Log.i("GameMaster", "init " + netType + " " + guid + " " + netLib + " " + port);
        return 0;
    }
}
