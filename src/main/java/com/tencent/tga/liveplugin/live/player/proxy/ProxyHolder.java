/*
 * Keeps one lazily created holder that pairs a ChatProxy with the parameter of its latest request.
 * releaseLeak drops the instance, so the next getmInstance call builds a fresh pair.
 */
package com.tencent.tga.liveplugin.live.player.proxy;

import com.tencent.tga.liveplugin.base.util.releaseLeak.ImpReleaseLeak;

public class ProxyHolder implements ImpReleaseLeak {
    public ChatProxy.Param chatProxyParam;
    public ChatProxy chatProxy = new ChatProxy();
    public static ProxyHolder getmInstance() {
        if (mInstance == null) {
            mInstance = new ProxyHolder();
        }
        return mInstance;
    }
    private static ProxyHolder mInstance;

    private ProxyHolder() {

    }

    @Override
    public void releaseLeak() {
        mInstance = null;
    }
}
