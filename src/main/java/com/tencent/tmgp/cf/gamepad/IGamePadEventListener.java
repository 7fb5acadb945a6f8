/*
 * AFMainActivity implements this and hands itself to InputInterceptor as the listener for all four
 * event kinds.
 */
package com.tencent.tmgp.cf.gamepad;

/** Receives the pad's state text, axis values, button edges and combos. */
public interface IGamePadEventListener {
    void onGamePadStateEvent(String state);

    void onGamePadAxisEvent(AxisEvent event);

    void onGamePadButtonEvent(ButtonEvent event);

    void onGamePadCompositeButtonEvent(CompositeButtonEvent event);
}
