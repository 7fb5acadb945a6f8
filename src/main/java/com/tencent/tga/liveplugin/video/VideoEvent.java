/*
 * Groups event classes; NotificationCenter matches on exact class, so SendMsg and SendMsgNum reach
 * separate subscriber lists.
 */
package com.tencent.tga.liveplugin.video;

/**
 * Events of the video comment screen, published through NotificationCenter.
 */
public class VideoEvent {

    public static class SendMsg {
        public boolean isSend;
        public String msg;
    }

    public static class SendMsgNum {
    }
}
