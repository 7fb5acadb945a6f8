/*
 * Carries one combo event to IGamePadEventListener.onGamePadCompositeButtonEvent: the producer
 * sets the name, time, action and pad index, and the listener reads them. Nothing is checked, so
 * fields keep their defaults (null or 0) until set.
 */
package com.tencent.tmgp.cf.gamepad;

/** A plain holder for one combo (registered button combination) event. */
public class CompositeButtonEvent {
    private String compositeName;
    private long eventTime;
    private int action;
    private int gamepadIndex;

    public String getCompositeName() { return compositeName; }
    public void setCompositeName(String compositeName) { this.compositeName = compositeName; }
    public long getEventTime() { return eventTime; }
    public void setEventTime(long eventTime) { this.eventTime = eventTime; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getGamepadIndex() { return gamepadIndex; }
    public void setGamepadIndex(int gamepadIndex) { this.gamepadIndex = gamepadIndex; }
}
