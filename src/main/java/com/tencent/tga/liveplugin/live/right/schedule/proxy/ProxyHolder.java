/*
 * Holds a channel-list HTTP proxy and its Param, both built by the instance initializer each time
 * a holder is constructed.
 */
package com.tencent.tga.liveplugin.live.right.schedule.proxy;

import com.tencent.tga.liveplugin.live.player.proxy.GetCfmChannelListHttpProxy;

public class ProxyHolder {
{
	channelListProxy = new GetCfmChannelListHttpProxy();
	channelListProxyParam = new GetCfmChannelListHttpProxy.Param();
}
public GetCfmChannelListHttpProxy channelListProxy;
public GetCfmChannelListHttpProxy.Param channelListProxyParam;
}
