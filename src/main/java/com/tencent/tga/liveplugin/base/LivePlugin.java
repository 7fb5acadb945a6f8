/*
 * Runs the plugin's per-room set-up through one shared instance. init reads the two fonts from the
 * host callback into LiveInfo, readies the image loader and then opens the network connection.
 * Fonts are optional: without a callback, or when an answer is not a Typeface, the LiveInfo fields
 * keep their previous values.
 */
package com.tencent.tga.liveplugin.base;

import android.content.Context;
import android.graphics.Typeface;

import com.talvadex.DLCallBackManager;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.networkutil.NetProxy;

/**
 * Per-room runtime set-up of the plugin, run by the live room when it is created.
 */
public class LivePlugin {
    public static long INIT_TIME;

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final LivePlugin sInstance = new LivePlugin();

    public static LivePlugin getInstance() {
        return sInstance;
    }

    /** The player stand-in needs no set-up. */
    public void initTXPlayerSdk(Context context) {
    }

    public void init(Context context) {
        DLCallBackManager.SDK2Plugin callBack = DLCallBackManager.getCallBack();
        if (callBack != null) {
            // A failing callback is printed and skipped, so the image loader and connection set-up
            // below still run.
            try {
                Object font = callBack.callback(DLCallBackManager.SDK2Plugin.GET_FONT, null);
                if (font instanceof Typeface) {
                    LiveInfo.mFont = (Typeface) font;
                }
                Object gameFont = callBack.callback(DLCallBackManager.SDK2Plugin.GET_GAME_FONT, null);
                if (gameFont instanceof Typeface) {
                    LiveInfo.mFontGame = (Typeface) gameFont;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageLoaderUitl.init(context);
        initConnection(context);
    }

    /** Opens the long connection and logs in (fills Sessions). */
    private void initConnection(Context context) {
        NetProxy.connect(context);
    }
}
