/*
 * Keeps one shared copy of the player's openid, nickname and area id, copied from a UnityBean.
 */
package com.tencent.tga.liveplugin.networkutil;

import com.tencent.tga.liveplugin.live.common.bean.UnityBean;

/**
 * The player's identity as the plugin's requests send it.
 */
public class UserInfo {
    private static final UserInfo sInstance = new UserInfo();

    public String mOpenid;
    public String mNickName;
    public int mAreaid;

    public static UserInfo getInstance() {
        return sInstance;
    }

    /**
     * A null bean leaves the previous values. An areaid that is null or not a whole number sets
     * mAreaid to 0; for example "12" gives 12 but "12a" gives 0.
     */
    public void setUserInfo(UnityBean bean) {
        if (bean == null) {
            return;
        }
        mOpenid = bean.openid;
        mNickName = bean.nikeName;
        try {
            mAreaid = Integer.parseInt(bean.areaid);
        } catch (Exception e) {
            mAreaid = 0;
        }
    }
}
