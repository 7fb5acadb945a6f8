/*
 * Groups the fixed activity-type codes and button label texts used by the activity panel; the
 * adapter passes E_ACTIVITY_WATCH to its gift views.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

/**
 * 活动相关常量
 */
public interface Activity_Constants {
    /**
     * 活动类型type
     */
    interface Activity_Type {
        int E_ACTIVITY_PIC = 1;//纯图片
        int E_ACTIVITY_PIC_2_H5 = 2;//跳H5
        int E_ACTIVITY_TAB = 3;//查看历史
        int E_ACTIVITY_GUESS = 4;//竞猜
        int E_ACTIVITY_WATCH = 5;//看播时长
        int E_ACTIVITY_LOTTERY = 6;//抽奖
    }

    /**
     * 看播详情
     */
    interface Activity_Jump {
        /**
         * WATCH_DETAIL and WATCH_LIST hold the same text, so either shows the same label.
         */
        String WATCH_DETAIL = "查看详情";
        String WATCH_LIST = "查看详情";
    }

    /**
     * 返回，详情
     */
    interface Activity_Info_Btn{
        String DETAIL_NAME = "详情";
        String RETURN_NAME = "返回";
    }
}
