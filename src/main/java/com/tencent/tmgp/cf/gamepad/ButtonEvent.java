/*
 * Plain holder for one gamepad key event: index, key code, action, time and the platform KeyEvent,
 * set and read through accessors with no checks. getKeyCodeStr turns a single-bit button code into
 * a readable name for logs or display.
 */
package com.tencent.tmgp.cf.gamepad;

import android.view.KeyEvent;

public class ButtonEvent {
    private int gamepadIndex;
    private int keyCode;
    private int action;
    private long eventTime;
    private KeyEvent keyEvent;

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    /**
     * Names the code passed in, not the keyCode field. Each listed code is a distinct power of two
     * from 1 to 65536, so a combination such as 64 | 128 = 192, zero, or any unlisted value
     * returns "NON_".
     */
    public String getKeyCodeStr(int keycode) {
        String s = "NON_";
        switch (keycode) {
            // The direction names take the low four bits 1, 2, 4 and 8, select and start 16 and
            // 32, the lettered buttons 64 to 512, the shoulder names 1024 to 8192, the thumb names
            // 16384 and 32768, and home 65536.
            case 512:
                s = "BUTTON_Y";
                break;
            case 256:
                s = "BUTTON_X";
                break;
            case 64:
                s = "BUTTON_A";
                break;
            case 128:
                s = "BUTTON_B";
                break;
            case 16:
                s = "BUTTON_SELECT";
                break;
            case 32:
                s = "BUTTON_START";
                break;
            case 65536:
                s = "BUTTON_HOME";
                break;
            case 1024:
                s = "BUTTON_L1";
                break;
            case 2048:
                s = "BUTTON_R1";
                break;
            case 16384:
                s = "BUTTON_THUMBL";
                break;
            case 32768:
                s = "BUTTON_THUMBR";
                break;
            case 4096:
                s = "BUTTON_L2";
                break;
            case 8192:
                s = "BUTTON_R2";
                break;
            case 1:
                s = "BUTTON_UP";
                break;
            case 8:
                s = "BUTTON_RIGHT";
                break;
            case 2:
                s = "BUTTON_DOWN";
                break;
            case 4:
                s = "BUTTON_LEFT";
                break;
        }

        return s;
    }

}
