/*
 * Runs as an Android service whose binder lets another process drive the plugin manager. onBind
 * hands out a PpsBinder wrapping this service, and PpsBinder decodes each incoming transaction
 * into a call on one of the public methods here. Each of those methods forwards to static
 * TGAPluginManagerUtil calls. Clients turn the binder they receive into a PpsController through
 * wrapBinder and make their calls through it.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.TGAPluginManagerUtil;

/**
 * TGASDK 插件运行的环境
 *
 */
public class PluginProcessService extends Service {

    private static final String TAG = "PluginProcessService";

    @Override
    public IBinder onBind(Intent intent) {
        TGALog.e(TAG, "onBind...");
        // A new binder is built for each onBind call, and each one holds this service so that
        // incoming transactions reach its methods.
        return new PpsBinder(this);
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

    public void init(String json) {
        TGALog.e(TAG, "init..." + json);
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.init(json, getApplicationContext());
    }

    public void firePlugin(String token, int pos) {
        TGALog.e(TAG, "firePlugin..." + token);
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.firePlugin(token, pos);
    }

    public boolean available(int pos) {
        TGALog.e(TAG, "available..." + pos);
        TGAPluginManagerUtil.getManager();
        return TGAPluginManagerUtil.available(pos);
    }

    public boolean initPlayInfo(String info) {
        TGALog.e(TAG, "initPlayInfo...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.initPlayInfo(info);
        // Returns true whenever the call returns; a failure reaches the caller only as an
        // exception, which PpsBinder turns into its failure status code.
        return true;
    }

    public boolean updateStartParams(String info) {
        TGALog.e(TAG, "updateStartParams...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.updateStartParams(info);
        return true;
    }

    public boolean updateUserInfo(String info) {
        TGALog.d(TAG, "updateUserInfo...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.updateUserInfo(info);
        return true;
    }

    public boolean callPluginMidasBack(String params) {
        TGALog.e(TAG, "callPluginMidasBack...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.callPluginMidasBack(params);
        return true;
    }

    /**
     * Factory for the client side: PpsController's constructor is package-private, so code in
     * other packages gets a proxy over the bound IBinder only through this method.
     */
    public static PpsController wrapBinder(IBinder iBinder) {
        return new PpsController(iBinder);
    }

    public void getTGATVInfo(){
        TGAPluginManagerUtil.getManager().getTGATVInfo();
    }

}
