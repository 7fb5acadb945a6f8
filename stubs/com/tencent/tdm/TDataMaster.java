// Stand-in for the TDataMaster reporting SDK: logs each lifecycle call it is handed.
package com.tencent.tdm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * One shared instance whose calls only log their name, ignoring arguments.
 */
public class TDataMaster {
    private static final String TAG = "TDataMaster";
    private static final TDataMaster INSTANCE = new TDataMaster();

    public static TDataMaster getInstance() { return INSTANCE; }

    public void initialize(Context context) { Log.i(TAG, "initialize"); }

    public void onPause() { Log.i(TAG, "onPause"); }

    public void onResume() { Log.i(TAG, "onResume"); }

    public void onDestroy() { Log.i(TAG, "onDestroy"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult"); }
}
