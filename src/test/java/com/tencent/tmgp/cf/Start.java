/*
 * Runs the game shell under Robolectric as a scripted session. start() first fills in the backend
 * host properties when they are unset and registers every manifest service's binder. It then
 * launches AFMainActivity and passes each step to run(), which handles back, wait, tap and type
 * itself and hands anything else to call() for a reflective static call. Failures become a "threw
 * ..." result instead of ending the session. After each step, report() calls settle(), which plays
 * the host's part with the shared stack and controllers; it then prints only the engine messages
 * not yet shown, tracked by engineSeen, and draws a screenshot.
 */
package com.tencent.tmgp.cf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Robolectric hosts the game. It launches AFMainActivity, then carries out the
 * steps of -Dstart.steps, separated by '|': {@code pkg.Class.method(args)} calls a static method by
 * name with literal arguments as the engine's scripts do; {@code tap:id} (or {@code tap:id#n}, the n-th
 * shown view with that id, from 0; a tap lands on the nearest clickable view), {@code type:id=text},
 * {@code back} (a Back key down and up through the top dialog's or Activity's dispatchKeyEvent),
 * {@code wait:ms} (runs the clock forward). After each step it prints the result, the messages sent to
 * the engine, the top Activity and the open dialogs, and saves target/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class Start {
    /**
     * Activities the session launched, newest on top; peek() is the one every step acts on, and
     * settle never pops the last remaining entry, so the first AFMainActivity always stays at the
     * bottom.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Lifecycle controller of each Activity in stack, kept so settle can pause and stop a covered
     * Activity, destroy a finished one and restart the one it uncovers; entries leave the map as
     * their Activity is popped.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * How many entries of UnityPlayer.messages report has already printed; printing resumes from
     * this index, so each message appears under the step after which it arrived.
     */
    private int engineSeen;

    @Test
    public void start() throws Exception {
        // The live backend's stand-in (stubs/backend), unless the setting names another backend.
        if (System.getProperty("tga.http.host", "").isEmpty()) System.setProperty("tga.http.host", backend.HttpBackend.start());
        // Both host properties are in place before the services are created and the Activity is
        // set up, so anything reading them during setup sees the chosen hosts.
        if (System.getProperty("tga.conn.host", "").isEmpty()) System.setProperty("tga.conn.host", backend.ConnBackend.start());
        // Registered before the launch so that a bindService made while AFMainActivity is being
        // set up already receives its binder.
        bindServices();
        push(Robolectric.buildActivity(AFMainActivity.class).setup());
        // Step 0 records the state right after launch, including step-0.png.
        report(0, "start", null);
        String[] steps = System.getProperty("start.steps", "").split("\\|");
        int n = 0;
        for (String step : steps) {
            // Empty pieces, e.g. from a trailing '|' or no start.steps at all, are skipped and get
            // no number.
            if (step.trim().isEmpty()) continue;
            Object result = run(step.trim());
            // n counts only steps that ran, so "a| |b" produces step-1 and step-2 with no gap.
            report(++n, step.trim(), result);
        }
    }

    /** The OS's part of binding: each service of the manifest answers bindService with its binder. */
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        // A package that declares no services yields null here, handled as an empty array.
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<? extends Service> cls;
            try {
                // asSubclass throws ClassCastException when a declared name is not a Service; that
                // propagates and ends the test.
                cls = Class.forName(info.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                continue; // not in the build yet
            }
            Intent intent = new Intent(app, cls);
            // The service is created through Robolectric and onBind is asked directly with the
            // same intent; the binder it returns is what a later bindService for that service
            // receives.
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
    }

    /**
     * Any Throwable, including errors, becomes a "threw ..." string, so one failing step never
     * stops the ones after it; for reflective calls the target's own exception is shown instead of
     * the InvocationTargetException wrapper.
     */
    private Object run(String step) throws Exception {
        try {
            if (step.equals("back")) {
                // A showing dialog sits in front of the Activity, so it gets the key first;
                // Activity's default Back handling acts on the up event after a tracked down,
                // which is why both actions are sent.
                Dialog d = topDialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null) d.dispatchKeyEvent(key); else stack.peek().dispatchKeyEvent(key);
                }
                return null;
            }
            if (step.startsWith("wait:")) {
                // Advances the main looper's clock by the given milliseconds, running every task
                // that falls due in that span; "wait:abc" throws NumberFormatException and is
                // reported as threw.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
                return null;
            }
            if (step.startsWith("tap:")) {
                View v = find(step.substring(4));
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                // When no view up the chain is clickable, the loop stops at the window's root and
                // clicks that; the boolean result tells whether a click listener ran.
                return v.performClick();
            }
            if (step.startsWith("type:")) {
                // Limit 2 keeps later '=' in the text: "type:name=a=b" sets "a=b"; without any '='
                // indexing kv[1] throws and the step reports threw.
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(kv[0])).setText(kv[1]);
                return null;
            }
            return call(step);
        } catch (Throwable t) {
            return "threw " + (t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t);
        }
    }

    /**
     * Parses "pkg.Class.method(args)": the class name is everything before the last dot ahead of
     * '(', and the method name is what follows it.
     */
    private Object call(String step) throws Exception {
        int open = step.indexOf('(');
        String target = step.substring(0, open);
        int dot = target.lastIndexOf('.');
        Class<?> cls = Class.forName(target.substring(0, dot));
        List<Object> args = new ArrayList<>();
        // Arguments run from the first '(' to the last ')', so a quoted argument may itself
        // contain parentheses.
        String inner = step.substring(open + 1, step.lastIndexOf(')')).trim();
        if (!inner.isEmpty()) {
            // Splits only on commas followed by an even number of quotes, i.e. commas outside
            // strings: "\"a,b\", 3" gives "\"a,b\"" and "3".
            for (String a : inner.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) args.add(literal(a.trim()));
        }
        // getMethods lists public methods, inherited ones too; the first one with the right name
        // and count that invoke accepts wins.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(target.substring(dot + 1)) || m.getParameterCount() != args.size()) continue;
            Object[] values = args.toArray();
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                // Method.invoke does not narrow Long to int or Double to float, so literals are
                // converted per parameter: "SetBrightness(51)" turns Long 51 into Integer 51,
                // while long and double parameters take the values unchanged.
                if (values[i] instanceof Long && (types[i] == int.class || types[i] == Integer.class)) values[i] = ((Long) values[i]).intValue();
                if (values[i] instanceof Double && (types[i] == float.class || types[i] == Float.class)) values[i] = ((Double) values[i]).floatValue();
            }
            try {
                // A null receiver works only for static methods; for an instance method invoke
                // throws NullPointerException, which run reports.
                return m.invoke(null, values);
            } catch (IllegalArgumentException wrongTypes) {
                // another overload
            }
        }
        // Reached when no public method of that name and argument count accepted the values.
        throw new NoSuchMethodException(step);
    }

    /**
     * Quoted text loses its first and last character, "-3" becomes Long -3, and "1.5" becomes
     * Double 1.5; any other word reaches Double.valueOf and throws NumberFormatException.
     */
    private static Object literal(String a) {
        if (a.startsWith("\"")) return a.substring(1, a.length() - 1);
        if (a.equals("true") || a.equals("false")) return Boolean.valueOf(a);
        if (a.equals("null")) return null;
        if (a.matches("-?\\d+")) return Long.valueOf(a);
        return Double.valueOf(a);
    }

    /**
     * The "id#n" form searches only the plugin package's ids and only the top Activity's window,
     * indexing shown matches in tree order; an n past the end throws IndexOutOfBoundsException.
     */
    private View find(String idName) {
        Activity top = stack.peek();
        if (idName.contains("#")) {
            List<View> all = new ArrayList<>();
            shown(top.getWindow().getDecorView(), top.getResources().getIdentifier(idName.split("#")[0], "id", "com.tencent.tga.plugin"), all);
            return all.get(Integer.parseInt(idName.split("#")[1]));
        }
        // A plain id is looked up in the app's package, then the plugin's, then android's;
        // getIdentifier returns 0 for an unknown name. For each id found, the top dialog is tried
        // first, then the Activity, then popup windows.
        for (String pkg : new String[]{top.getPackageName(), "com.tencent.tga.plugin", "android"}) {
            int id = top.getResources().getIdentifier(idName, "id", pkg);
            if (id == 0) continue;
            Dialog d = topDialog();
            View v = d != null ? d.findViewById(id) : null;
            if (v == null) v = top.findViewById(id);
            if (v == null) v = popup(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /**
     * Pre-order walk, so index n counts parents before children and siblings left to right;
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    private static void shown(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) shown(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** A view shown in a popup window (e.g. the chat input line). */
    private static View popup(int id) {
        // Every root registered with WindowManagerGlobal is searched, and a later shown match
        // replaces an earlier one.
        View found = null;
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = android.view.WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null && v.isShown()) found = v;
        }
        return found;
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the most recently shown dialog backwards and skips dismissed ones, so it
        // returns the latest still showing, or null.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private void push(ActivityController<? extends Activity> controller) {
        // The map and the stack are always updated together; settle looks up the controller of
        // whatever is on top.
        controllers.put(controller.get(), controller);
        stack.push(controller.get());
    }

    /**
     * The host's part: runs what the program queued, starts the activities it asked for (pausing and
     * stopping the one they cover), destroys finished ones and resumes the one below.
     */
    private void settle() throws InterruptedException {
        // Fixed 15 rounds, each ending with a 100 ms sleep (about 1.5 s per report), so work
        // posted from other threads has time to arrive and chains of launches or finishes settle.
        // Each round handles at most one newly started Activity.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(stack.peek()).getNextStartedActivity();
            // Only explicit intents name a class to build; implicit ones, e.g. for a settings
            // screen, are just printed.
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // The covered Activity is paused and stopped before the new one is set up,
                    // matching the order the platform uses.
                    controllers.get(stack.peek()).pause().stop();
                    push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("  (no activity " + next.getComponent() + ")");
                }
            } else if (next != null) {
                System.out.println("  started " + next);
            }
            if (stack.size() > 1 && stack.peek().isFinishing()) {
                while (stack.size() > 1 && stack.peek().isFinishing()) controllers.remove(stack.pop()).pause().stop().destroy();
                // Several finished Activities can be popped in one round, but the bottom one
                // always stays; the Activity now on top then goes through restart and resume.
                controllers.get(stack.peek()).restart().resume(); // restart() also starts it
            }
            Thread.sleep(100);
        }
    }

    private void report(int n, String step, Object result) throws Exception {
        // Settling first means the printed state and the screenshot show what the step's queued
        // work produced.
        settle();
        System.out.println("== step " + n + ": " + step);
        if (result != null) System.out.println("  result: " + result);
        // Other threads may append to this list; the same lock is held wherever the list is read.
        synchronized (UnityPlayer.messages) {
            for (; engineSeen < UnityPlayer.messages.size(); engineSeen++) System.out.println("  engine <- " + UnityPlayer.messages.get(engineSeen));
        }
        Activity top = stack.peek();
        System.out.println("  top activity: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) System.out.println("  dialog: " + d.getClass().getName());
        View root = top.getWindow().getDecorView();
        // A decor view that has not been laid out has size 0, and createBitmap rejects 0, hence
        // the minimum of 1.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialog windows are drawn at the canvas origin on top of the Activity, in the order they
        // were shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.getWindow().getDecorView().draw(canvas);
        // The output directory (target unless start.out says otherwise) must already exist, or
        // FileOutputStream throws and the run ends.
        File out = new File(System.getProperty("start.out", "target") + "/step-" + n + ".png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("  screenshot: " + out.getPath());
    }
}
