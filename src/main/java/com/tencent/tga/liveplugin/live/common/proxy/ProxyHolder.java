/*
 * A process-wide singleton whose public mTabSwitch field is set and read directly, unsynchronized,
 * and is null until assigned.
 */
package com.tencent.tga.liveplugin.live.common.proxy;

import com.tencent.tga.liveplugin.live.right.LiveRightContainer;

/** Holds the last room's hello trigger. */
public class ProxyHolder {
    private static final ProxyHolder sInstance = new ProxyHolder();

    public LiveRightContainer.HelloLisetner mTabSwitch;

    public static ProxyHolder getInstance() {
        return sInstance;
    }
}
