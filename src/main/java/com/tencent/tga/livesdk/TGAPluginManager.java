/*
 * The game engine calls these statics to drive the plugin process, and callUnity carries replies
 * back. init reads the engine's callback object and method from the init JSON, then binds
 * PluginProcessService from the current Unity activity. Until that connection arrives, the JSON
 * waits in sPendingInit and is sent on connect. Every other call is forwarded only while
 * sController is set. Before connection or after a disconnect such calls are dropped, and service
 * errors are logged and swallowed.
 */
package com.tencent.tga.livesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.service.plugin.PluginProcessService;
import com.tencent.tga.livesdk.service.plugin.PpsController;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The game's entry to the live plugin: the engine's scripts call these statics by name. It binds
 * PluginProcessService and calls it through PpsController; callUnity answers the engine.
 */
public class TGAPluginManager {
    private static final String TAG = "TGAPluginManager";
    private static PpsController sController;
    private static String sPendingInit;
    private static String gameCallObjName = "";
    private static String gameCallObjMethod = "";

    public static void init(String json) {
        try {
            // A malformed JSON leaves the callback names unchanged, empty on first use, but init
            // still binds and sends the same string.
            JSONObject o = new JSONObject(json);
            gameCallObjName = o.optString("gameCallObjName");
            gameCallObjMethod = o.optString("gameCallObjMethod");
        } catch (Exception e) {
            TGALog.e(TAG, "init json error : " + e.getMessage());
        }
        // Once connected, init sends at once, so a repeated init updates the service without a new
        // bind.
        if (sController != null) {
            sendInit(json);
            return;
        }
        // Calling init again before the connection arrives replaces the pending JSON, so only the
        // latest one is sent.
        sPendingInit = json;
        Context context = UnityPlayer.currentActivity;
        context.bindService(new Intent(context, PluginProcessService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // ServiceConnection callbacks run on the main thread. The pending JSON is sent
                // once and then cleared, so a later reconnect does not send it again.
                sController = PluginProcessService.wrapBinder(service);
                if (sPendingInit != null) sendInit(sPendingInit);
                sPendingInit = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, calls are dropped until the system reconnects and
                // onServiceConnected sets sController again.
                sController = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private static void sendInit(String json) {
        try {
            sController.init(json);
        } catch (Exception e) {
            TGALog.e(TAG, "init error : " + e.getMessage());
        }
    }

    public static boolean available(int pos) {
        try {
            // False both when not yet connected and when the service call throws, so callers
            // cannot tell these cases apart.
            return sController != null && sController.available(pos);
        } catch (Exception e) {
            TGALog.e(TAG, "available error : " + e.getMessage());
            return false;
        }
    }

    public static void firePlugin(String token, int pos) {
        try {
            // Token and position pass through unchanged; nothing is queued if the service is not
            // connected yet.
            if (sController != null) sController.firePlugin(token, pos);
        } catch (Exception e) {
            TGALog.e(TAG, "firePlugin error : " + e.getMessage());
        }
    }

    public static void initPlayInfo(String info) {
        try {
            if (sController != null) sController.initPlayInfo(info);
        } catch (Exception e) {
            TGALog.e(TAG, "initPlayInfo error : " + e.getMessage());
        }
    }

    public static void updateStartParams(String params) {
        try {
            if (sController != null) sController.updateStartParams(params);
        } catch (Exception e) {
            TGALog.e(TAG, "updateStartParams error : " + e.getMessage());
        }
    }

    public static void updateUserInfo(String info) {
        try {
            if (sController != null) sController.updateUserInfo(info);
        } catch (Exception e) {
            TGALog.e(TAG, "updateUserInfo error : " + e.getMessage());
        }
    }

    public static void getTGATVInfo() {
        if (sController != null) sController.getTGATVInfo();
    }

    /**
     * Package-private; the engine reaches it through TGAPluginManagerNew.
     */
    static void callPluginMidasBack(String json) {
        try {
            if (sController != null) sController.callPluginMidasBack(json);
        } catch (Exception e) {
            TGALog.e(TAG, "callPluginMidasBack error : " + e.getMessage());
        }
    }

    /** Sends the plugin's message to the engine object and method named in the init JSON. */
    public static void callUnity(String info) {
        // The names come from the last init JSON that parsed; before that, and for missing keys,
        // both are empty.
        UnityPlayer.UnitySendMessage(gameCallObjName, gameCallObjMethod, info);
    }
}
