/*
 * Drives the BLE gamepad path from the engine's calls. Before each test the activity is built,
 * FakePad powers on and WeNZMessageHub starts input and the connection. The main looper then runs
 * so the scan is live, and the pad advertises and connects. The engine's event list is cleared
 * afterwards so each test sees only its own input. Time moves only through run, which advances the
 * main looper clock; reports reach the engine only as polling reads are answered during those
 * advances.
 */
package com.tencent.tmgp.cf;

import android.content.Intent;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.tmgp.cf.gamepad.GamePadButton;
import com.tencent.tmgp.cf.gamepad.GamePadIndex;
import com.tencent.tmgp.cf.gamepad.GamePadIndexHelper;
import com.tencent.tmgp.cf.gamepad.InputInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BLE gamepad as the engine drives it; FakePad plays the pad on Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
    private AFMainActivity activity;

    @Before
    public void connect() {
        activity = Robolectric.buildActivity(AFMainActivity.class).setup().get();
        // Must come before ConnectToGamePad so the adapter is on and the bind reaches the service.
        FakePad.powerOn();
        // The system's check of the pad's receivers at targetSdk 34 (Robolectric's also refuses system broadcasts, so only here).
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        WeNZMessageHub.InitUnityInput();
        assertEquals(0, WeNZMessageHub.ConnectToGamePad());
        // Cleared at once so the stricter receiver check covers only the connect call.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        // run(0) lets already posted work, such as starting the scan, run before the pad answers
        // it.
        run(0);
        FakePad.advertise();
        // 30 ms covers connection, service discovery and the first reads, each answered 10 ms
        // late.
        run(30);
        activity.mUnityPlayer.events.clear();
    }

    @Test
    public void connectStartsPollAndReadsPadState() {
        assertTrue(FakePad.connected());
        // A state report; the log check below expects the app's parsed text for it.
        FakePad.report(0xc9, 0, 0, 0, 0, 0, 0, 2, 1, 3, 4, 5, 6, 0xe8, 0x07, 12, 14, 9, 30, 88);
        run(30);
        String log = WeNZMessageHubTest.logText();
        assertTrue(log.contains("gamepad: " + "com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
        assertTrue(log, log.contains("gamepad state: ") && log.contains("硬件版本 = 01.02") && log.contains("电量:88"));
    }

    @Test
    public void buttonEdgesAndAxesReachEngine() {
        FakePad.input(255, 128, 128, 128, 0, 255, 1, 0, 0); // A down, left stick right, right trigger
        // 50 ms lets several polling reads see the same pressed state.
        run(50);
        FakePad.input(128, 128, 128, 128, 0, 0, 0, 0, 0);
        run(30);
        List<String> keys = new ArrayList<>();
        List<Float> x = new ArrayList<>();
        for (InputEvent e : activity.mUnityPlayer.events) {
            if (e instanceof KeyEvent) keys.add(((KeyEvent) e).getAction() + ":" + ((KeyEvent) e).getKeyCode());
            else x.add(((MotionEvent) e).getAxisValue(MotionEvent.AXIS_X) + ((MotionEvent) e).getAxisValue(MotionEvent.AXIS_RTRIGGER));
        }
        // A report held steady over many reads still gives one down and one up, so only button
        // changes become key events.
        assertEquals("[0:" + KeyEvent.KEYCODE_BUTTON_A + ", 1:" + KeyEvent.KEYCODE_BUTTON_A + "]", keys.toString());
        // X and right trigger are added into one number per motion event: 2.0 for the pressed
        // report, 0.0 for the return to rest.
        assertEquals("[2.0, 0.0]", x.toString());
    }

    @Test
    public void vibrateWritesCommandToPad() throws Exception {
        assertEquals(0, WeNZMessageHub.VibrateGamePad());
        // Real sleeps are mixed in with the clock advances because the write is answered off the
        // main thread; up to 100 rounds.
        for (int i = 0; i < 100 && FakePad.lastWrite() == null; i++) {
            run(20);
            Thread.sleep(10);
        }
        assertNotNull(FakePad.lastWrite()); // the command reached the pad's characteristic
        activity.mUnityPlayer.events.clear();
        FakePad.input(128, 128, 128, 128, 0, 0, 2, 0, 0); // polling goes on after the write
        for (int i = 0; i < 50 && activity.mUnityPlayer.events.size() < 2; i++) {
            Thread.sleep(5); // the write's answer comes from the alert thread
            run(20);
        }
        assertEquals(KeyEvent.KEYCODE_BUTTON_B, ((KeyEvent) activity.mUnityPlayer.events.get(1)).getKeyCode());
        // Returns the pad to rest and lets the release be read before the test ends.
        FakePad.input(128, 128, 128, 128, 0, 0, 0, 0, 0);
        run(50);
    }

    @Test
    public void disconnectClosesLink() {
        // The call returns 0 at once; the link is closed only after the looper runs.
        assertEquals(0, WeNZMessageHub.DisconnectToGamePad());
        run(10);
        assertFalse(FakePad.connected());
        assertTrue(WeNZMessageHubTest.logText().contains("gamepad: com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
    }

    @Test
    public void vibrateAfterLinkLossLetsUnbindReturn() throws Exception {
        FakePad.linkLoss(); // the pad goes out of range while polled
        run(30);
        // Vibrating after the link is lost still returns 0.
        assertEquals(0, WeNZMessageHub.VibrateGamePad());
        // onUnbind runs on its own thread because it may block; the loop keeps the main looper
        // moving for up to 150 rounds, and the test fails if it is still alive.
        Thread unbind = new Thread(() -> activity.mPadService.onUnbind(new Intent()));
        unbind.start();
        for (int i = 0; i < 150 && unbind.isAlive(); i++) {
            run(20);
            Thread.sleep(20);
        }
        assertFalse(unbind.isAlive());
    }

    @Test
    public void compositeButtonsKeepToTheirPadAndButtons() {
        InputInterceptor input = activity.mInput;
        // A press counts toward a combo only together with presses on the same pad index, so pad
        // 4's B never completes pad 1's A.
        assertTrue(input.registerCompositeButtons("dash", GamePadButton.BUTTON_A, GamePadButton.BUTTON_B));
        assertNull(input.onKeyDown(1, GamePadButton.BUTTON_A));
        assertNull(input.onKeyDown(4, GamePadButton.BUTTON_B)); // pad 4's B is not pad 1's combo
        // Releasing every button between steps keeps held state from carrying into the next check.
        input.onKeyUp(1, GamePadButton.BUTTON_A);
        input.onKeyUp(4, GamePadButton.BUTTON_B);

        // Modifying the combo for GAMEPAD1 replaces its buttons: A+B no longer fires, and X+Y
        // returns the name on the second press.
        assertTrue(input.modifyCompositeButtons(GamePadIndex.GAMEPAD1, "dash", GamePadButton.BUTTON_X, GamePadButton.BUTTON_Y));
        input.onKeyDown(1, GamePadButton.BUTTON_A);
        assertNull(input.onKeyDown(1, GamePadButton.BUTTON_B)); // the old buttons no longer make the combo
        input.onKeyUp(1, GamePadButton.BUTTON_A);
        input.onKeyUp(1, GamePadButton.BUTTON_B);
        input.onKeyDown(1, GamePadButton.BUTTON_X);
        assertEquals("dash", input.onKeyDown(1, GamePadButton.BUTTON_Y));
        input.onKeyUp(1, GamePadButton.BUTTON_X);
        input.onKeyUp(1, GamePadButton.BUTTON_Y);
    }

    @Test
    public void padLeavingFreesItsOwnIndex() {
        // Indices are handed out per device id, and removing an id returns the index it held.
        int first = GamePadIndexHelper.getGamapadIndex(201);
        int second = GamePadIndexHelper.getGamapadIndex(202);
        assertEquals(first, GamePadIndexHelper.removeGamapadIndex(201));
        // A new id must not receive 202's index, which is still in use.
        assertNotEquals(second, GamePadIndexHelper.getGamapadIndex(203));
        // Both remaining ids are removed so the static helper holds none of this test's ids
        // afterwards.
        GamePadIndexHelper.removeGamapadIndex(202);
        GamePadIndexHelper.removeGamapadIndex(203);
    }

    private static void run(int ms) {
        // Advances the main looper's clock by ms and runs everything due in that span, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
