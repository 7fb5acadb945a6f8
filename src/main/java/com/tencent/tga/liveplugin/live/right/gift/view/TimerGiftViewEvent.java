/*
 * Holds SendMsg, an event object carrying a single integer count.
 */
package com.tencent.tga.liveplugin.live.right.gift.view;

public class TimerGiftViewEvent {

    public static class SendMsg {
        public int num = 0;

        public SendMsg(int num) {
            this.num = num;
        }
    }
}
