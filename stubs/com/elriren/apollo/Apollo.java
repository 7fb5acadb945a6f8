// Stand-in for the Apollo SDK (the maker's networking SDK): it logs each lifecycle call it is handed.
package com.elriren.apollo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Apollo {
    private static final String TAG = "Apollo";
    public static final Apollo Instance = new Apollo();

    public void Initialize(Activity activity, Object info) { Log.i(TAG, "Initialize " + activity); }

    public void HandleCallback(Intent intent) { Log.i(TAG, "HandleCallback " + intent); }

    public void onStart() { Log.i(TAG, "onStart"); }

    public void onStop() { Log.i(TAG, "onStop"); }

    public void OnPause() { Log.i(TAG, "OnPause"); }

    public void OnResume() { Log.i(TAG, "OnResume"); }

    public void OnDestroy(Activity activity) { Log.i(TAG, "OnDestroy"); }

    public void onRestart() { Log.i(TAG, "onRestart"); }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "OnActivityResult " + requestCode); }
}
