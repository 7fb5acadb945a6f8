/*
 * Callback interface through which a vid lookup hands its list of play addresses back to the
 * caller.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.manager;

import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo;

import java.util.List;

/**
 * Answer of TVKPlayerUtil.doGetPlayUrlsbyVid: the play addresses of a vid, or null on failure.
 */
public interface VidTypeImp {
    void onVidToUrlsListener(List<VidAddrInfo> addrList);
}
