/*
 * Hosts the Apollo singleton inside a plain Android activity. The native libraries are loaded when
 * the class initialises. onCreate initialises Apollo with the stored app info and registers a
 * connectivity-change receiver. After that, each lifecycle callback and each new intent is
 * forwarded to Apollo.Instance once the framework's own handling has run. The receiver registered
 * in onCreate is released again in onDestroy.
 */
package com.elriren.apollo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.elriren.tx.ConnectionChangeReceiver;

public class ApolloActivity extends Activity {

    static
    {
        // If any of these libraries cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialise, so the activity cannot start.
        System.loadLibrary("PcdnTegTransSdk");
        System.loadLibrary("TDataMaster");
        System.loadLibrary("apollo");
    }

    private static final String tag = "tagApolloActivity";
    /**
     * Passed to Apollo.Instance.Initialize in onCreate, and it stays null unless setAppInfo runs
     * before that call.
     */
    private Object info;
    private ConnectionChangeReceiver receiver;

    /**
     * Being protected, the constructor can only be reached from subclasses or from this package.
     */
    protected ApolloActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("ApolloActivity", "onCreate");
        Apollo.Instance.Initialize(this, info);

        receiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered here and unregistered in onDestroy through the same field, so
        // the field must not be replaced in between.
        registerReceiver(receiver, filter);
        NetInterfaceHelper.init(this);
    }

    public void setAppInfo(Object appinfo){
        info = appinfo;
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Log.i("ApolloActivity", "onNewIntent");
        // Intents that reach an activity which is already running are handed to Apollo here.
        Apollo.Instance.HandleCallback(intent);
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.i("ApolloActivity", "onStart");
        Apollo.Instance.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.i("ApolloActivity", "onStop");
        Apollo.Instance.onStop();
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.i("ApolloActivity", "onPause");
        Apollo.Instance.OnPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        Log.i("ApolloActivity", "onResume");
        Apollo.Instance.OnResume();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(receiver);
        Log.i("ApolloActivity", "onDestroy");
        Apollo.Instance.OnDestroy(this);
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
}
