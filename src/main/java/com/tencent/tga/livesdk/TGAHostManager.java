/*
 * Binds ServerProcessService through the application context and keeps its SpsController in a
 * static. Messages sent before the binding connects wait in sPending and are sent in order once it
 * connects. The class lock guards this state: the synchronized statics and the connection callback
 * both lock TGAHostManager.class. callGameCommonFun does not queue and answers "" until connected.
 */
package com.tencent.tga.livesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.service.server.ServerProcessService;
import com.tencent.tga.livesdk.service.server.SpsController;

import java.util.ArrayList;
import java.util.List;

/** Plugin side of the link to the game: binds ServerProcessService and calls it. */
public class TGAHostManager {
    private static final String TAG = "TGAHostManager";
    private static SpsController sController;
    private static boolean sBinding;
    private static final List<String> sPending = new ArrayList<>();

    public static synchronized void init(Context context) {
        // A second init while a bind is in flight, or after connecting, does nothing. sBinding
        // holds what bindService returned, so a failed bind leaves it false and the next call
        // tries again.
        if (sController != null || sBinding || context == null) return;
        sBinding = context.getApplicationContext().bindService(new Intent(context, ServerProcessService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (TGAHostManager.class) {
                            sController = ServerProcessService.wrapBinder(service);
                            // sController is already set when the queue is sent, so each queued
                            // message goes straight to the service instead of back into sPending.
                            for (String msg : sPending) callHost(null, msg, null);
                            sPending.clear();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Clearing sBinding lets the next callHost bind again; messages sent in
                        // the meantime queue up.
                        sController = null;
                        sBinding = false;
                    }
                }, Context.BIND_AUTO_CREATE);
    }

    /** Sends the message to the game; while the service is not bound, binds it and sends once connected. */
    public static synchronized void callHost(Context context, String msg, PluginAccountBean bean) {
        // A null context still queues the message; init then returns early, and the message waits
        // for a later bind.
        if (sController == null) {
            sPending.add(msg);
            init(context);
            return;
        }
        try {
            sController.callHost(1, msg);
        } catch (Exception e) {
            TGALog.e(TAG, "callHost error : " + e.getMessage());
        }
    }

    /**
     * Unlike callHost, nothing is queued or bound here; before connection, or when the call
     * throws, the result is "".
     */
    public static String callGameCommonFun(int type, String info, byte[] bytes) {
        try {
            if (sController != null) return sController.callGameCommonFun(type, info, bytes);
        } catch (Exception e) {
            TGALog.e(TAG, "callGameCommonFun error : " + e.getMessage());
        }
        return "";
    }
}
