// Stand-in for the GCloud SDK's lifecycle hook: logs each lifecycle call it is handed.
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Every lifecycle callback only writes its name to the Android log and ignores its arguments.
 */
public class GCloudAppLifecycle {
    private static final String TAG = "GCloudAppLifecycle";
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    public void onCreate(Activity activity, Bundle savedInstanceState) { Log.i(TAG, "onCreate"); }

    public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent"); }

    public void onPause() { Log.i(TAG, "onPause"); }

    public void onResume() { Log.i(TAG, "onResume"); }

    public void onDestroy() { Log.i(TAG, "onDestroy"); }

    public void onStart() { Log.i(TAG, "onStart"); }

    public void onStop() { Log.i(TAG, "onStop"); }

    public void onRestart() { Log.i(TAG, "onRestart"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult"); }
}
