// Stand-in for the game engine's player view (the engine itself is not part of this project).
// It records what the shell hands to the engine: messages sent by name and injected input events.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    public static Activity currentActivity;
    /** Every message sent to the engine, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();
    /** Every input event handed to the engine. */
    public final List<InputEvent> events = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xFF1E3A5F);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    /**
     * Only records and prints the call; Unity would deliver msg to the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        String line = gameObject + "." + method + "(" + msg + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[engine] " + line);
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event);
        Log.d(TAG, "injectEvent " + event);
        return true;
    }

    public void quit() { Log.d(TAG, "quit"); }

    public void pause() { Log.d(TAG, "pause"); }

    public void resume() { Log.d(TAG, "resume"); }

    public void lowMemory() { Log.d(TAG, "lowMemory"); }

    public void configurationChanged(Configuration config) { Log.d(TAG, "configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { Log.d(TAG, "windowFocusChanged " + hasFocus); }
}
