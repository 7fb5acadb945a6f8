/*
 * Plain data holder with public fields and no logic. Strings stay null, ints 0 and booleans false
 * until set.
 */
package com.tencent.tga.livesdk;

import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;

/** The game's account and start data, as the init JSON and later pushes give them. */
public class PluginAccountBean {
    public String appid, token, areaid, partition, openid, avatarUrl, nikeName, gameVersion, unityVersion,
            gameUid, gameObjName, gameMethod, isDebug, platId, greet_type, playInfo, startParam, mMatchType;
    public int accountType, userLevel, gender, position;
    public boolean isPopTvOpen;
    public ConfigRsp configInfo;
    public PopWindowProxy.Param popwindowParam;
}
