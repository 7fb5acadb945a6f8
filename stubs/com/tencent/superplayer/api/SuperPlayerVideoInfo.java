// Stand-in for the video player SDK (com.tencent.superplayer.api.SuperPlayerVideoInfo): what to play.
package com.tencent.superplayer.api;

public class SuperPlayerVideoInfo {
    final String url;
    final int format;
    final String vid;

    SuperPlayerVideoInfo(String url, int format, String vid) {
        this.url = url;
        this.format = format;
        this.vid = vid;
    }

    @Override
    public String toString() {
        return "SuperPlayerVideoInfo{format=" + format + ", url=" + url + "}";
    }
}
