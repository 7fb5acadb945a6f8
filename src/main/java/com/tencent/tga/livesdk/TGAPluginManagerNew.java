/*
 * Public forwarder to the package-private TGAPluginManager.callPluginMidasBack, which drops the
 * result when the plugin service is not connected.
 */
package com.tencent.tga.livesdk;

/** The game's entry for payment results: hands them on to the live plugin. */
public class TGAPluginManagerNew {
    public static void callPluginMidasBack(String json) {
        TGAPluginManager.callPluginMidasBack(json);
    }
}
