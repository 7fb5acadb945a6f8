package com.tencent.tga.livesdk.uitl;

public class NoDoubleClickUtils {
    private static long lastClickTime = 0;
    private static final int SPACE_TIME = 2000;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > SPACE_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
