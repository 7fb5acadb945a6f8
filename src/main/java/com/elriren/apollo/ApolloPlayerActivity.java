/*
 * Unity-based variant of the Apollo host activity. On creation it initialises TDataMaster, then
 * GCloudAppLifecycle, then Apollo, passes the launching intent to Apollo, and registers a
 * connectivity-change receiver. Each later lifecycle callback, new intent and activity result is
 * forwarded after the superclass call to GCloudAppLifecycle and Apollo. TDataMaster also receives
 * the pause, resume, destroy and activity-result calls.
 */
package com.elriren.apollo;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.tdm.TDataMaster;
import com.elriren.tx.ConnectionChangeReceiver;
import com.tencent.tmgp.cf.UnityPlayerActivity;

public class ApolloPlayerActivity extends UnityPlayerActivity {

    private static final String tag = "ApolloPlayerActivity";

    static
    {
        // Unlike ApolloActivity, this class also loads gcloudcore. A missing library makes class
        // initialisation fail with UnsatisfiedLinkError.
        System.loadLibrary("PcdnTegTransSdk");
        System.loadLibrary("gcloudcore");
        System.loadLibrary("TDataMaster");
        System.loadLibrary("apollo");
    }

    /**
     * Passed to Apollo.Instance.Initialize in onCreate.
     */
    private Object info;
    private ConnectionChangeReceiver receiver;

    protected ApolloPlayerActivity() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(tag, "TDM Init");
        // TDataMaster is initialised with the application context, and before either
        // GCloudAppLifecycle or Apollo is set up.
        TDataMaster.getInstance().initialize(getApplicationContext());

        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);

        Log.i(tag, "Apollo Initialize");
        Apollo.Instance.Initialize(this, info);
        // The intent that launched the activity is handled here, while intents arriving later,
        // when the activity is already running, come through onNewIntent instead.
        Apollo.Instance.HandleCallback(this.getIntent());

        receiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This registration must stay paired with unregisterReceiver in onDestroy, which uses this
        // same field.
        registerReceiver(receiver, filter);
        NetInterfaceHelper.init(this);

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
        Apollo.Instance.HandleCallback(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // *** TDataMaster Api begin ***
        TDataMaster.getInstance().onPause();
        // *** TDataMaster Api end ***
        GCloudAppLifecycle.Instance.onPause();
        Apollo.Instance.OnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // *** TDataMaster Api begin ***
        TDataMaster.getInstance().onResume();
        // *** TDataMaster Api end ***
        GCloudAppLifecycle.Instance.onResume();
        Apollo.Instance.OnResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver is released before any of the SDK teardown calls below.
        unregisterReceiver(receiver);
        // *** TDataMaster Api begin ***
        TDataMaster.getInstance().onDestroy();
        // *** TDataMaster Api end ***
        GCloudAppLifecycle.Instance.onDestroy();
        Apollo.Instance.OnDestroy(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
        Apollo.Instance.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
        Apollo.Instance.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
        // Unlike ApolloActivity, restarts are forwarded as well; Android calls this after onStop
        // and before the next onStart.
        Apollo.Instance.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // include reorientation
        Log.i(tag, "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.i(tag, "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TDataMaster.getInstance().onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data are passed unchanged to all three SDKs, in the
        // same order as the other forwarded callbacks.
        Apollo.Instance.OnActivityResult(requestCode, resultCode, data);
    }
}
