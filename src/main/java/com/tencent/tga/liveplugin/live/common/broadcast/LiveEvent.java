/*
 * Groups plain event payload classes as static nested classes. Each class's type identifies the
 * event, and its public, mutable fields carry the data passed to the constructor.
 */
package com.tencent.tga.liveplugin.live.common.broadcast;

import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean;

import java.util.List;

/**
 * Events of the live room, published through NotificationCenter.
 */
public class LiveEvent {

    public static class MidasStopEvent {
        public boolean isStop;

        public MidasStopEvent(boolean isStop) {
            this.isStop = isStop;
        }
    }

    public static class MidasPayResultEvent {
        public int type;
        public String tips;
        public ReportMidasInfo reportMidasInfo;

        public MidasPayResultEvent(int type, String tips, ReportMidasInfo reportMidasInfo) {
            this.type = type;
            this.tips = tips;
            this.reportMidasInfo = reportMidasInfo;
        }

        /**
         * Has no constructor, so orderId and result stay null until assigned.
         */
        public static class ReportMidasInfo {
            public String orderId;
            public String result;
        }
    }

    /**
     * Has no fields; receiving an instance of this type is the whole signal.
     */
    public static class PlayerResume {
    }

    public static class PlayerStop {
        public boolean isStop;

        public PlayerStop(boolean isStop) {
            this.isStop = isStop;
        }
    }

    public static class LiveLineChange {
        public RoomInfoBean roomInfo;

        public LiveLineChange(RoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
        }
    }

    public static class SwitchChannel {
        public RoomInfoBean roomInfo;
        public String from;

        public SwitchChannel(RoomInfoBean roomInfo, String from) {
            this.roomInfo = roomInfo;
            this.from = from;
        }
    }

    public static class MatchTabClickEvent {
        /**
         * Typed as Object, so any value can be passed and receivers must cast it themselves.
         */
        public Object channelType;
        public List<RoomInfoBean> roomList;

        public MatchTabClickEvent(Object channelType, List<RoomInfoBean> roomList) {
            this.channelType = channelType;
            this.roomList = roomList;
        }
    }
}
