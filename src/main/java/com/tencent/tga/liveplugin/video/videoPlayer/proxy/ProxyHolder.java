/*
 * Pairs each comment proxy with one long-lived Param, so requests and their parsed replies reuse
 * the same objects.
 */
package com.tencent.tga.liveplugin.video.videoPlayer.proxy;

public class ProxyHolder {
    public CommentProxy commentProxy = new CommentProxy();
    public CommentProxy.Param commentProxyParam = new CommentProxy.Param();

    public CommentListProxy commentListProxy = new CommentListProxy();
    public CommentListProxy.Param commentListProxyParam = new CommentListProxy.Param();
}
