/*
 * A single shared, mutable holder whose public fields are written and read directly, with no
 * synchronization. Until they are assigned, int fields read 0, String fields null and the boolean
 * false.
 */
package com.tencent.tga.liveplugin.live.common.bean;

/**
 * The player's account and the room settings handed over by the game.
 */
public class UnityBean {
    private static final UnityBean mInstance = new UnityBean();

    public static UnityBean getmInstance() {
        return mInstance;
    }

    public int accountType;
    public int position;
    public int gender;
    public int userLevel;
    public int chatCd;
    public int open_tab;
    public int cd_subscribe_floating_layer;
    public int enhanceAuthenCodm_switch;

    public String token;
    public String appid;
    public String areaid;
    public String openid;
    public String nikeName;
    public String avatarUrl;
    public String gameVersion;
    public String unityVersion;
    public String gameUid;
    public String partition;
    public String mMatchType;
    public String greetType;
    public String tv_name;
    public String matchGuessUrl;
    public String guessUrl;
    public String mine_url;
    public String mJumpActivityId;
    public String tv_tab_list;
    public String platid;

    public boolean notchAdapterSwitch;

    /**
     * Returns areaid, so it is null until areaid has been set.
     */
    public String getArea() {
        return areaid;
    }
}
