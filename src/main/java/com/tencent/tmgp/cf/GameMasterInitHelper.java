/*
 * Holds the network settings given at construction and, when run, passes them with the current
 * Unity activity to GameMaster.init, logs the returned code, sends it to the Unity object
 * GameClient and records the outcome in AFMainActivity.mXunYouSDKLoadState.
 */
package com.tencent.tmgp.cf;

import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;
import com.unity3d.player.UnityPlayer;

public class GameMasterInitHelper implements Runnable{
    public GameMasterInitHelper(int netType,String guid,String netLib,int port){
        _netType = netType;
        _guid = guid;
        _netLib = netLib;
        _port = port;
    }

    public void run(){
        int result = GameMaster.init(UnityPlayer.currentActivity, _netType, _guid, _netLib, _port);
        Log.i("AFMainActivity", "InitXunYouSDK With Ret : " + result);
        UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "XunYouSDKInitRet_" + result);
        // Only a return code of 0 counts as loaded; any other value, negative or positive, clears
        // the shared flag.
        AFMainActivity.mXunYouSDKLoadState = result == 0;
    }

    int _netType;
    String _guid;
    String _netLib;
    int _port;
}
