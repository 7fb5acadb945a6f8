/*
 * Builds each statistics event as one line of pipe-joined fields. The report_ methods fix the
 * event name and the field order, and turn numbers into strings. The realtime flag changes only
 * the log prefix.
 */
package com.tencent.tga.liveplugin.report;

import android.text.TextUtils;

import com.tencent.common.log.tga.TGALog;

/**
 * Statistics events of the plugin. No report endpoint is named in the code, so each event is
 * written to the log as "event|field|field...".
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    /** Where an event happened: the anchor room / the match live room. */
    public static final String SOURCE_ANCHOR = "2";
    public static final String SOURCE_LIVING = "1";
    /** Danmaku flow switched on / off. */
    public static final int WORD_FLOW_OPEN = 1;
    public static final int WORD_FLOW_CLOSE = 0;
    /** Feedback opened from the anchor room. */
    public static final int ANCHOR_TO_FEEDBACK = 2;

    private static final ReportManager sInstance = new ReportManager();

    public static ReportManager getInstance() {
        return sInstance;
    }

    /** One event with its fields (null fields are sent empty); realtime is logged with it. */
    public void commonReportFun(String event, boolean realtime, String... fields) {
        // A null event becomes an empty name and null fields become empty slots, so the field
        // count stays fixed. For example ("ScreenNum", false, "42", null, "1") logs "report:
        // ScreenNum|42||1".
        StringBuilder sb = new StringBuilder(event == null ? "" : event);
        if (fields != null) {
            for (String field : fields) {
                sb.append('|').append(field == null ? "" : field);
            }
        }
        TGALog.d(TAG, (realtime ? "report now: " : "report: ") + sb);
    }

    public void report_ScreenNum(long roomId, int screen, String source) {
        // Numbers are written in decimal; roomId 1001 and screen 2 give "ScreenNum|1001|2|"
        // followed by the source.
        commonReportFun("ScreenNum", false, String.valueOf(roomId), String.valueOf(screen), source);
    }

    public void report_WordFlowSwitchInfo(String roomId, int state, String source) {
        commonReportFun("WordFlowSwitch", false, roomId, String.valueOf(state), source);
    }

    public void report_DefinitionSelectInfo(String roomId, String from, String to, String scene, String extra, String source) {
        // An empty or null extra becomes "" so it keeps its slot; this event always has six fields
        // after its name.
        commonReportFun("DefinitionSelect", false, roomId, from, to, scene, TextUtils.isEmpty(extra) ? "" : extra, source);
    }

    public void report_TVWordBarragePanelClick(String roomId, int type) {
        commonReportFun("TVWordBarragePanelClick", false, roomId, String.valueOf(type));
    }

    public void report_TVWordBarrageHotWordSend(String roomId, int hotwordId, int isFullscreen) {
        // isFullscreen is an int flag and is logged as a number.
        commonReportFun("TVWordBarrageHotWordSend", false, roomId, String.valueOf(hotwordId), String.valueOf(isFullscreen));
    }
}
