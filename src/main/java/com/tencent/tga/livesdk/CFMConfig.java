/*
 * Writes this game's id, client type and HTTP key into the shared Configs statics; code that reads
 * Configs sees these values only after initConfig has run.
 */
package com.tencent.tga.livesdk;

import com.loopj.android.tgahttp.Configs.Configs;

/** This game's values of the plugin's HTTP settings. */
public class CFMConfig {
    public static final String GAME_ID = "cfm";
    public static final int CLIENT_TYPE = 6;

    public static void initConfig() {
        Configs.GAME_ID = GAME_ID;
        Configs.CLIENT_TYPE = CLIENT_TYPE;
        Configs.HTTP_KEY = "cfm_live";
    }
}
