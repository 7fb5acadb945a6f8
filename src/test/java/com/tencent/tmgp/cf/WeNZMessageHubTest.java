/*
 * Checks the static entry points of WeNZMessageHub that the engine calls, plus the call blocking,
 * hotfix download and device id code they rely on. Before every test a fresh AFMainActivity is set
 * up and UnityPlayer.messages cleared, so each test sees only its own engine messages. Tests
 * arrange device state through Robolectric shadows (Build, sensors, telephony, connectivity,
 * StatFs, alarms, notifications), call the code and check return values, files, started intents,
 * dialogs, log text or engine messages. Work posted to the main thread is run by idling the main
 * looper before asserting. Work on other threads is awaited by polling, through waitForMessage or
 * timed sleeps.
 */
package com.tencent.tmgp.cf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.minomex.qimei.BeaconQimei;
import com.tencent.tp.gamekeeper.TssGameKeeper;
import com.tencent.tp.gamekeeper.ui.CustomDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The engine's calls into the game shell, made by name on a started AFMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeNZMessageHubTest {
    private ActivityController<AFMainActivity> controller;
    private AFMainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AFMainActivity.class).setup();
        activity = controller.get();
        // Cleared under the list's own lock, which waitForMessage and Start also use, because
        // threads from an earlier test may still be appending.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @Test
    public void rankDeviceUsesWhiteList() {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G9910");
        // The brand and model set above are expected to be on the list RankDevice reads, giving 0;
        // changing only the model to an unlisted one gives 1.
        assertEquals(0, WeNZMessageHub.RankDevice());
        ShadowBuild.setModel("Unlisted 1");
        assertEquals(1, WeNZMessageHub.RankDevice());
    }

    @Test
    public void deviceReports() {
        // The sticky battery broadcast carries 385 and GetBatteryTemp must return 38.5, i.e. the
        // extra is read in tenths of a degree.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // With only an accelerometer registered the compass check fails; it passes once a magnetic
        // field sensor is added as well.
        assertFalse(WeNZMessageHub.CheckCompass());
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        assertTrue(WeNZMessageHub.CheckCompass());
        assertEquals(38.5f, WeNZMessageHub.GetBatteryTemp(), 0.01f);
        // These expected strings and numbers are what Robolectric's emulated device reports, so
        // they follow the SDK level the test is configured to run on.
        assertEquals("armeabi-v7a", WeNZMessageHub.getCPUArchitecture());
        assertEquals("Unknown", WeNZMessageHub.GetCurCPUScalingGovernor());
        assertEquals(35, WeNZMessageHub.GetAndroidAPIVersion());
        assertEquals("robolectric;robolectric;15", WeNZMessageHub.GetDeviceInfo());
        // Only loose bounds here, since these values come from the real host process.
        assertTrue(WeNZMessageHub.getAppMemUse() >= 0);
        assertTrue(WeNZMessageHub.GetTotalCpuTime() > 0);
        // The GL probe is in the content.
        assertTrue(activity.findViewById(android.R.id.content).toString(), hasGlProbe((android.view.ViewGroup) activity.findViewById(android.R.id.content)));
    }

    @Test
    public void cameraCheckAsksForPermission() {
        // Without asking, the result is 0; with asking, it is 2 and a permission request is
        // recorded on the Activity.
        assertEquals(0, WeNZMessageHub.CheckCamera(false));
        assertEquals(2, WeNZMessageHub.CheckCamera(true));
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void networkReports() {
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("China Mobile");
        shadowOf(tm).setSimOperator("46002");
        shadowOf(tm).setDeviceId("861234567890123");
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        assertEquals("China Mobile", WeNZMessageHub.GetTelecomInfo());
        assertEquals(1, WeNZMessageHub.GetCarrierIndex());
        // An active mobile network whose subtype is LTE is reported as "4G".
        assertEquals("4G", WeNZMessageHub.GetNetworkType());
        assertFalse(WeNZMessageHub.IsUsingWifi());
        assertEquals("861234567890123", WeNZMessageHub.getIMEI());
        WeNZMessageHub.StartCellInfoListener();
        // The listener is registered through the main thread, so the looper is idled first; with
        // no signal data supplied, the strength reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WeNZMessageHub.GetSignalStrength());
        assertFalse(WeNZMessageHub.IsUdpAbnormal(1, 1_000_000, 1));

        // Switching the active network to Wi-Fi flips the answer without restarting anything, so
        // IsUsingWifi reads the current connectivity on every call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(WeNZMessageHub.IsUsingWifi());
    }

    @Test
    public void storageCopiesAssetsAndUnzipsInsideTarget() throws Exception {
        File dir = activity.getFilesDir();
        // Registered as total, free and available blocks: available disk space for dir is 40
        // blocks times BLOCK_SIZE, and total internal space is the data directory's 200 blocks
        // times BLOCK_SIZE.
        ShadowStatFs.registerStats(dir, 100, 50, 40);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetAvailableDiskSpaceInBytes(dir.getPath()));
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetTotalInternalDiskSpaceInBytes());
        assertEquals(Environment.getDataDirectory().getPath(), WeNZMessageHub.GetInternalDataPath());
        WeNZMessageHub.CopyBankFromApk("DeviceWhiteList.xml", dir.getPath() + "/");
        assertTrue(new File(dir, "DeviceWhiteList.xml").length() > 0);
        WeNZMessageHub.CopySingleStreamingAssetsFileToPersistentPath("DeviceWhiteList.xml", dir.getPath() + "/copy.xml");
        assertTrue(new File(dir, "copy.xml").exists());

        // The archive holds one ordinary entry and one whose name climbs out of the target
        // directory.
        File zip = new File(dir, "data.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("maps/a.txt"));
            z.write("map".getBytes());
            z.putNextEntry(new ZipEntry("../evil.txt"));
            z.write("x".getBytes());
        }
        File out = new File(dir, "out");
        // The ordinary entry must land under out, and the climbing entry must not appear in dir,
        // one level above out.
        WeNZMessageHub.ZipUnpack(zip.getPath(), out.getPath());
        assertEquals("map", new String(Files.readAllBytes(new File(out, "maps/a.txt").toPath())));
        assertFalse(new File(dir, "evil.txt").exists());
        try {
            // A missing archive must raise a RuntimeException whose message contains "File not
            // Exist".
            WeNZMessageHub.ZipUnpack(new File(dir, "missing.zip").getPath(), out.getPath());
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("File not Exist"));
        }
    }

    @Test
    public void appIdentity() {
        assertEquals(activity.getString(R.string.app_name), WeNZMessageHub.getAPKName());
        assertEquals("com.tencent.tmgp.cf", WeNZMessageHub.getAPKBundleId());
        assertEquals("1.0", WeNZMessageHub.getAPKVersionName());
        assertEquals(1, WeNZMessageHub.getAPKVersionCode());
    }

    @Test
    public void uiHelpers() {
        assertEquals("true", WeNZMessageHub.ShowLoadingAnim());
        shadowOf(Looper.getMainLooper()).idle();
        View spinner = activity.mLoading;
        assertTrue(((android.view.ViewGroup) spinner).getChildAt(0) instanceof ProgressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        WeNZMessageHub.HideLoadingAnim();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        assertEquals(90, WeNZMessageHub.GetBrightness());
        // 51 out of the 0–255 system range becomes 51 / 255 = 0.2 as the window's
        // screenBrightness, applied through the main thread, hence the idle before reading it.
        assertTrue(WeNZMessageHub.SetBrightness(51));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        WeNZMessageHub.Jump2OSAppDetail();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tencent.tmgp.cf", settings.getDataString());
    }

    @Test
    public void screenshotSavedOrRefused() {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // A short byte array saved this way must produce exactly one .png file in the Pictures
        // directory and no engine message.
        WeNZMessageHub.SaveImageIntoAlbum(png);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(UnityPlayer.messages.isEmpty());

        // An empty array given to SaveImageIntoAlbum2 results in the Screenshot_NO message to the
        // engine.
        WeNZMessageHub.SaveImageIntoAlbum2(new byte[0]);
        assertEquals(Collections.singletonList("GameClient.OnNativeMsgRecv(Screenshot_NO)"), UnityPlayer.messages);
    }

    @Test
    public void consentAskedAgainAtNextStart() {
        // Accepting the dialog shown at launch, then calling SetNeedShowAgreedLicenseDialog, must
        // make the next AFMainActivity show it again; ShadowDialog.reset makes getLatestDialog
        // refer only to dialogs shown after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WeNZMessageHub.SetNeedShowAgreedLicenseDialog();
        ShadowDialog.reset();
        Robolectric.buildActivity(AFMainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localNotificationShowsAndIsRemoved() throws Exception {
        AlarmManager am = activity.getSystemService(AlarmManager.class);
        // Each call returns its own notification id; the alarm for the first, asked for 60 s
        // ahead, must fire more than 50 s from now.
        int first = WeNZMessageHub.addNotification("Daily reward is ready", 60);
        int second = WeNZMessageHub.addNotification("Match starts", 120);
        assertTrue(first >= 0 && second != first);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().get(0);
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 50_000);

        // Firing the alarm's PendingIntent and idling the looper must post a notification under
        // the id addNotification returned.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(first);
        assertEquals("Daily reward is ready", shadowOf(n).getContentText().toString());

        // Removing one notification cancels its alarm and its posted notification but leaves the
        // other alarm; RemoveAllNotifications clears what remains.
        WeNZMessageHub.RemoveNotification(first);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertNull(shadowOf(nm).getNotification(first));
        WeNZMessageHub.RemoveAllNotifications();
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void cpuCheckReportsOnceAndStopsOnDestroy() throws Exception {
        // Stopping right after starting must keep the check from ever reporting; started again, it
        // must report exactly once and stay silent for a further 150 ms.
        new WeNZMessageHub().BeginCheckDeviceCondition();
        WeNZMessageHub.OnDestroy();
        Thread.sleep(150);
        assertTrue(UnityPlayer.messages.isEmpty());
        new WeNZMessageHub().BeginCheckDeviceCondition();
        waitForMessage("CheckDeviceConditionResult_CPUFreqLimited=0");
        Thread.sleep(150);
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void crashRelayThrowsScriptCrash() throws Exception {
        try {
            // The exception's message starts with the script exception's type, holds the given
            // stack between the marker lines, and its top frame carries a file name beginning with
            // "[SSGamePluginManager.java:".
            WeNZMessageHub.WGThrowException("NullReferenceException", "at Player.Update()\n");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("[C# Exception: NullReferenceException]\n"));
            assertTrue(e.getMessage().contains("C# Crash Stack Begin-------------\nat Player.Update()\n---"));
            assertTrue(e.getStackTrace()[0].getFileName().startsWith("[SSGamePluginManager.java:"));
        }
    }

    @Test
    public void callBlockingRecordsCallAndOffersList() {
        WeNZMessageHub.StartGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        // A ringing call while the keeper runs must be recorded with its number and logged by the
        // float dialog.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        List<TssGameKeeper.CallBlockRecord> records = TssGameKeeper.getInstance().getBlockRecords();
        assertEquals("13800138000", records.get(0).number);
        assertTrue(logText().contains("safeFloatDialog:13800138000来电"));

        // Stopping shows a reminder whose message is checked for the count of recorded calls; its
        // positive button opens a second dialog listing one row per record.
        WeNZMessageHub.StopGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog remind = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(remind).getMessage().toString().contains("1个来电"));
        remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list != remind && list.isShowing());
        assertEquals(1, ((AlertDialog) list).getListView().getAdapter().getCount());
    }

    @Test
    public void callFloatDialogDismissedTwiceFreesOneRow() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Each float dialog takes a row given by its window y; the second is dismissed twice, and
        // the third must take exactly the row the second freed.
        new CustomDialog(activity).show("13800138000来电", -1);
        CustomDialog second = new CustomDialog(activity);
        second.show("13800138001来电", -1);
        View secondView = wm.getViews().get(wm.getViews().size() - 1);
        second.dismiss(); // the close button
        second.dismiss(); // and its owner
        new CustomDialog(activity).show("13800138002来电", -1);
        View third = wm.getViews().get(wm.getViews().size() - 1);
        // the next one takes the freed row, not the first one's
        assertEquals(((WindowManager.LayoutParams) secondView.getLayoutParams()).y, ((WindowManager.LayoutParams) third.getLayoutParams()).y);
    }

    @Test
    public void hotfixReadsLocalListWhenDownloadGivesNothing() throws Exception {
        File dir = activity.getFilesDir();
        // Port 0 picks a free port; the server answers every path with the same body.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "patch".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The list names two downloads; the second has a SavePath that climbs out of dir and
            // must not be written.
            Files.write(new File(dir, "json.txt").toPath(), ("[{\"id\":1,\"Url\":\"" + base + "/p/libfix.so\",\"SavePath\":\"Hotfix\"},"
                    + "{\"id\":2,\"Url\":\"" + base + "/p/evil.so\",\"SavePath\":\"../../x\"}]").getBytes());
            Thread engine = new Thread(() -> new ReGeng().DoReGeng(dir.getPath())); // the engine's thread has no Looper
            engine.start();
            engine.join();
            File saved = new File(dir, "Hotfix/libfix.so");
            // The download finishes on its own thread, so this polls up to 100 × 50 ms = 5 s for
            // the file, then waits 100 ms more for writing to complete.
            for (int i = 0; i < 100 && !saved.exists(); i++) Thread.sleep(50);
            Thread.sleep(100);
            assertEquals("patch", new String(Files.readAllBytes(saved.toPath())));
            assertFalse(new File(dir.getParentFile().getParentFile(), "x/evil.so").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deviceIdAnswersThroughCallback() {
        List<String> answers = new ArrayList<>();
        Map<String, Object> config = new HashMap<>();
        config.put("APP_ID", "");
        // An empty APP_ID is answered through the callback with code 1 and an error text; with an
        // app id, getQimei36 answers 36 hex characters and getQimei 16, both with code 0.
        new BeaconQimei(config).getQimei(activity, (key, code, msg) -> answers.add(key + "/" + code + "/" + msg));
        config.put("APP_ID", "0AND0ABC");
        new BeaconQimei(config).getQimei36(activity, (key, code, msg) -> answers.add(key + "/" + code + "/" + msg));
        assertEquals("TDMQimei_InitBeacon/1/App id should not empty", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).matches("TDMQimei_GetQimei36/0/[0-9a-f]{36}"));
        new BeaconQimei(config).getQimei(activity, (key, code, msg) -> answers.add(key + "/" + code + "/" + msg));
        assertTrue(answers.get(2), answers.get(2).matches("TDMQimei_GetQimei/0/[0-9a-f]{16}"));
        assertFalse(logText().contains("success to get qimei\n")); // the id issued above, from the SDK's cache
    }

    /**
     * Polls up to 100 times at 20 ms (about 2 s) for the full "GameClient.OnNativeMsgRecv(...)"
     * line, reading under the list's lock, and fails listing everything received.
     */
    static void waitForMessage(String msg) throws InterruptedException {
        String line = "GameClient.OnNativeMsgRecv(" + msg + ")";
        for (int i = 0; i < 100; i++) {
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.contains(line)) return;
            }
            Thread.sleep(20);
        }
        fail("engine got no " + line + " but " + UnityPlayer.messages);
    }

    /**
     * Joins every captured log entry as a "tag: msg" line, so a test can search all entries with
     * one contains.
     */
    static String logText() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) b.append(item.tag).append(": ").append(item.msg).append('\n');
        return b.toString();
    }

    /**
     * Only direct children of the content view are checked, not deeper descendants.
     */
    private static boolean hasGlProbe(android.view.ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof android.opengl.GLSurfaceView) return true;
        return false;
    }
}
