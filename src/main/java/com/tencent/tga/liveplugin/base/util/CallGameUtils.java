/*
 * Forwards a request to the host game through the SDK callback, packing type, info and the
 * optional bytes into a map under those keys. Every failure path, whether there is no callback, an
 * exception or a non-string answer, comes back as the empty string, so callers cannot tell these
 * apart.
 */
package com.tencent.tga.liveplugin.base.util;

import com.talvadex.DLCallBackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game for one of its common functions (payment info, URL encoding, open URL).
 */
public class CallGameUtils {

    /**
     * Same call with no bytes; the map still gets a null under bytes.
     */
    public static String callGameCommonFun(int type, String info) {
        return callGameCommonFun(type, info, null);
    }

    /** The game's answer, or "" when no game is connected or it answers nothing. */
    public static String callGameCommonFun(int type, String info, byte[] bytes) {
        DLCallBackManager.SDK2Plugin callBack = DLCallBackManager.getCallBack();
        if (callBack == null) {
            return "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("info", info);
        map.put("bytes", bytes);
        try {
            Object result = callBack.callback(DLCallBackManager.SDK2Plugin.CALL_GAME_COMMON_FUN, map);
            return result instanceof String ? (String) result : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
