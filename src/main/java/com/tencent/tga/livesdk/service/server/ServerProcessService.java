/*
 * Bound service that hosts the server end of the binder link: each bind hands out a fresh
 * SpsBinder tied to this instance, and that binder calls back into callHost and callGameCommonFun.
 * wrapBinder gives the client side an SpsController over the returned IBinder. The lifecycle
 * overrides only log and defer to Service.
 */
package com.tencent.tga.livesdk.service.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.TGAPluginManager;
import com.unity3d.player.UnityPlayer;

public class ServerProcessService extends Service {


    private static final String TAG = "ServerProcessService";

    @Override
    public IBinder onBind(Intent intent) {
        TGALog.e(TAG, "onBind...");
        return new SpsBinder(this);
    }

    @Override
    public void onCreate() {
        TGALog.e(TAG, "onCreate...");
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TGALog.e(TAG, "onUnbind...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        TGALog.e(TAG, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        TGALog.e(TAG, "onRebind...");
        super.onRebind(intent);
    }

    public static SpsController wrapBinder(IBinder mRemote) {
        return new SpsController(mRemote);
    }

    /**
     * Only info reaches Unity. Exceptions are printed and rethrown so that SpsBinder can report a
     * failure status.
     */
    public void callHost(int type, String info) {
        try {
            TGALog.e(TAG, "callHost info : " + info);
            TGAPluginManager.callUnity(info);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Uses whatever activity Unity currently holds. Any Throwable is wrapped in a RuntimeException
     * so that the binder's Exception handler catches it.
     */
    public String callGameCommonFun(int type, String info, byte[] bytes) {
        try {
            return GameFunUtils.callGameCommonFun(UnityPlayer.currentActivity, type, info, bytes);
        } catch (Throwable throwable){
            throwable.printStackTrace();
            throw new RuntimeException(throwable);
        }
    }
}
