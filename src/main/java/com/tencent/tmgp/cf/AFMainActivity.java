/*
 * Hosts the engine player and answers the native calls the engine makes: device and network
 * reports, a loading overlay, screenshots, brightness, local notifications and a Bluetooth LE
 * gamepad. Methods that touch views or register the telephony listener post their work with
 * runOnUiThread, so they may be called from any thread. Local notifications are scheduled through
 * AlarmManager. Their request codes are tracked in a SharedPreferences file so they can be
 * cancelled one by one or all together, and LocalNotificationReceiver posts them on the channel
 * created in onCreate. For the gamepad, ConnectToGamePad binds BluetoothLeService and scans. Once
 * GATT services are discovered, startPadPoll starts polling the pad. InputInterceptor callbacks
 * are then turned into MotionEvent and KeyEvent objects and injected into the player.
 */
package com.tencent.tmgp.cf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elriren.apollo.ApolloPlayerActivity;
import com.tencent.tmgp.cf.gamepad.AxisEvent;
import com.tencent.tmgp.cf.gamepad.BLEHelper;
import com.tencent.tmgp.cf.gamepad.BluetoothLeService;
import com.tencent.tmgp.cf.gamepad.ButtonEvent;
import com.tencent.tmgp.cf.gamepad.CompositeButtonEvent;
import com.tencent.tmgp.cf.gamepad.GamePad;
import com.tencent.tmgp.cf.gamepad.GattAttributes;
import com.tencent.tmgp.cf.gamepad.IGamePadEventListener;
import com.tencent.tmgp.cf.gamepad.InputInterceptor;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** The launcher: hosts the engine view and serves the calls the engine makes through WeNZMessageHub. */
public class AFMainActivity extends ApolloPlayerActivity implements IGamePadEventListener {
    private static final String TAG = "AFMainActivity";
    static final String NOTIFICATION_CHANNEL = "local_notifications";
    private static final String NOTIFICATION_PREFS = "LocalNotifications";

    public static boolean mXunYouSDKLoadState;

    /**
     * Created once by InitInput, released in onDestroy, and given this activity as its event
     * listener.
     */
    InputInterceptor mInput;
    /**
     * Set when the service binding connects and cleared when it disconnects; every pad operation
     * checks it for null first.
     */
    BluetoothLeService mPadService;
    /**
     * Non-null once ConnectToGamePad has registered mGattReceiver and bound the service, so
     * onDestroy uses it as the sign that both must be undone.
     */
    private ServiceConnection mPadConnection;
    private BroadcastReceiver mGattReceiver;
    /**
     * Created once and also handed to BLEHelper; stopLeScan only stops a scan when given the same
     * callback instance that startLeScan received.
     */
    private BluetoothAdapter.LeScanCallback mScanCallback;
    View mLoading;
    /**
     * Written by the telephony callback and read by getSignalStrength on other threads, hence
     * volatile; it stays 0 until the first signal report.
     */
    private volatile int mCellLevel;
    private PhoneStateListener mCellListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hub registration comes before the rest of setup; onDestroy undoes it.
        WeNZMessageHub.InitActivity(this);
        final SharedPreferences p = getPreferences(MODE_PRIVATE);
        // The license dialog appears on each launch until acceptance is stored. The flag is
        // written only if the dialog's callback runs while the activity is not finishing.
        if (p.getInt("AgreedLicenseDialog", 0) == 0) {
            LicenseDialog.show(this, d -> {
                if (!isFinishing()) p.edit().putInt("AgreedLicenseDialog", 1).apply();
            });
        }
        // A 1x1 GL surface hosts SystemInfoSurfaceRender. When the renderer calls back, the view
        // removes itself on the UI thread, and the parent check makes a repeated callback
        // harmless.
        final GLSurfaceView gl = new GLSurfaceView(this);
        SystemInfoSurfaceRender r = new SystemInfoSurfaceRender();
        r.setCallBack(() -> runOnUiThread(() -> {
            if (gl.getParent() != null) ((ViewGroup) gl.getParent()).removeView(gl);
        }));
        gl.setRenderer(r);
        addContentView(gl, new ViewGroup.LayoutParams(1, 1));
        // Notification channels exist from API 26 and must exist before LocalNotificationReceiver
        // posts to this one; creating an already existing channel again is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    protected void onDestroy() {
        WeNZMessageHub.OnDestroy();
        if (mInput != null) mInput.OnDestory();
        // The receiver and the binding are set up together in ConnectToGamePad, so they are torn
        // down together; nulling the connection keeps this from running twice.
        if (mPadConnection != null) {
            unregisterReceiver(mGattReceiver);
            unbindService(mPadConnection);
            mPadConnection = null;
        }
        super.onDestroy();
    }

    /** Starts the network accelerator on a background thread; the engine calls it by name. */
    public static void InitXunYouSDK(int netType, String guid, String netLib, int port) {
        // Runs on its own named thread so the caller returns at once; nothing here waits for it or
        // reports when it ends.
        new Thread(new GameMasterInitHelper(netType, guid, netLib, port), "GameMasterInit").start();
    }

    // ---- device and network reports ----

    public int getAppMemUse() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{Process.myPid()});
        // getTotalPss is in KB, so dividing by 1024 gives MB (524288 KB gives 512). A missing or
        // empty result gives 0.
        return info == null || info.length == 0 || info[0] == null ? 0 : info[0].getTotalPss() / 1024;
    }

    public boolean IsNeonSupported() {
        // An arm64-v8a ABI is accepted without reading cpuinfo. Otherwise the Features line is
        // searched for neon or asimd, and the leading space keeps flags that merely end in those
        // letters from matching. An unreadable file gives false.
        for (String abi : Build.SUPPORTED_ABIS) if ("arm64-v8a".equals(abi)) return true;
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd"))) return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "cpuinfo: " + e);
        }
        return false;
    }

    public float GetBatteryTemperature() {
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // Intent and listens to nothing. The extra is in tenths of a degree Celsius, so 312 gives
        // 31.2; with no broadcast the result is 0.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public String GetPackageName() {
        return getPackageName();
    }

    public String GetNetworkOperatorName() {
        return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String GetNetworkType() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, gives None; Wi-Fi and cellular are told
        // apart by type, and any other type is Unknown.
        if (info == null || !info.isConnected()) return "None";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "Wifi";
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "Unknown";
        // Cellular subtypes are grouped by generation. IWLAN counts as 4G here, and any subtype
        // not listed gives Unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA: case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP: case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Unknown";
        }
    }

    public String GetDeviceInfo() {
        // Semicolon-separated manufacturer, model and OS release.
        return Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
    }

    public long getTotalCPUTime() {
        // The first line of /proc/stat is the aggregate cpu line: token 0 is the label and the
        // rest are tick counters, summed from index 1. For example, "cpu 10 0 5 100" gives 115. An
        // unreadable file yields [""] and a sum of 0.
        String[] f = readFirstLine("/proc/stat").trim().split("\\s+");
        long sum = 0;
        for (int i = 1; i < f.length; i++) sum += parseLong(f[i]);
        return sum;
    }

    public long getAppProcessCPUTime() {
        String line = readFirstLine("/proc/self/stat");
        // Fields after the ")" that closes the process name start at field 3; utime..cstime are 14..17.
        String[] f = line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
        long sum = 0;
        // Field n sits at index n-3, so utime to cstime are indices 11 to 14; a shorter line sums
        // only the fields present.
        for (int i = 11; i <= 14 && i < f.length; i++) sum += parseLong(f[i]);
        return sum;
    }

    public void startCellInfoListener() {
        // The listener is created on the UI thread so its callbacks have a Looper; the null check
        // makes repeated calls register only once.
        runOnUiThread(() -> {
            if (mCellListener != null) return;
            mCellListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength s) {
                    // getLevel ranges from 0 to 4.
                    mCellLevel = s.getLevel();
                }
            };
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mCellListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        });
    }

    public int getWifiSignalStrength() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Buckets the current RSSI into 5 levels, 0 to 4; a strong link near -50 dBm gives 4.
        return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
    }

    public int getSignalStrength() {
        // The cached level; it stays 0 unless startCellInfoListener has run and a report has
        // arrived.
        return mCellLevel;
    }

    // ---- host UI ----

    public void showLoadingAnim() {
        runOnUiThread(() -> {
            // The overlay is built once and afterwards only shown or hidden; bringToFront keeps it
            // above views added later.
            if (mLoading == null) {
                FrameLayout overlay = new FrameLayout(this);
                // Black at about 60% opacity, since 0x99 is 153 of 255.
                overlay.setBackgroundColor(0x99000000);
                overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mLoading = overlay;
            }
            mLoading.setVisibility(View.VISIBLE);
            mLoading.bringToFront();
        });
    }

    public void hideLoadingAnim() {
        runOnUiThread(() -> {
            // Hiding before the overlay has ever been shown does nothing.
            if (mLoading != null) mLoading.setVisibility(View.GONE);
        });
    }

    public void saveImageIntoAlbum(byte[] data) {
        try {
            // Every failure, including null or empty data, ends in the catch, which sends
            // Screenshot_NO to the engine; a successful save sends no message.
            if (data == null || data.length == 0) throw new IllegalArgumentException("no image data");
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
            // JPEG data begins with FF D8, which selects .jpg; anything else is saved with .png.
            boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
            File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // The media scan makes the new file visible to gallery apps.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);
            Log.i(TAG, "screenshot saved to " + file);
        } catch (Exception e) {
            Log.e(TAG, "saving screenshot failed: " + e);
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "Screenshot_NO");
        }
    }

    public void saveImageIntoAlbum2(byte[] data) {
        // Behaves exactly like saveImageIntoAlbum, under a second name.
        saveImageIntoAlbum(data);
    }

    public int getScreenBrightness() {
        // Reads the system setting, 0 to 255, falling back to 255 when it is not set.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public void SetBrightness(final int brightness) {
        runOnUiThread(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Affects only this window, not the system setting. 0 to 255 maps to 0 to 1, so 128
            // gives about 0.5.
            lp.screenBrightness = brightness / 255f;
            getWindow().setAttributes(lp);
        });
    }

    public void Req3DTouchSupportedInfo() {
        Log.i(TAG, "Req3DTouchSupportedInfo: not supported");
    }

    /**
     * Always reports false.
     */
    public boolean CheckQBrowserValid() {
        Log.i(TAG, "CheckQBrowserValid: updating through the browser is not available");
        return false;
    }

    public void DownloadQBrowser() {
        Log.i(TAG, "DownloadQBrowser: not available");
    }

    public void StartQBrowserDownloadApp() {
        Log.i(TAG, "StartQBrowserDownloadApp: not available");
    }

    // ---- local notifications ----

    public int AddDelayedNotification(String info, int time) {
        SharedPreferences p = getSharedPreferences(NOTIFICATION_PREFS, MODE_PRIVATE);
        // Request codes come from a persisted counter, so they stay distinct across launches. The
        // masked increment wraps Integer.MAX_VALUE to 0 instead of going negative.
        int code = p.getInt("next", 0);
        // The stored set is copied before it is changed, because the Set returned by getStringSet
        // must not be modified in place.
        Set<String> codes = new HashSet<>(p.getStringSet("codes", new HashSet<>()));
        codes.add(String.valueOf(code));
        p.edit().putInt("next", (code + 1) & Integer.MAX_VALUE).putStringSet("codes", codes).apply();
        // The same code serves as the PendingIntent request code and as the notification id, which
        // lets RemoveNotification cancel both the alarm and the posted notification. time is in
        // seconds, so 3600 fires an hour from now; the 1000L keeps the product in long.
        Intent intent = new Intent(this, LocalNotificationReceiver.class).putExtra("info", info).putExtra("id", code);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + time * 1000L, notificationIntent(code, intent));
        return code;
    }

    /**
     * The cancelling PendingIntent only needs the same component and request code, because extras
     * are ignored when PendingIntents are matched.
     */
    public void RemoveNotification(int requestCode) {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(
                notificationIntent(requestCode, new Intent(this, LocalNotificationReceiver.class)));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(requestCode);
        SharedPreferences p = getSharedPreferences(NOTIFICATION_PREFS, MODE_PRIVATE);
        Set<String> codes = new HashSet<>(p.getStringSet("codes", new HashSet<>()));
        codes.remove(String.valueOf(requestCode));
        p.edit().putStringSet("codes", codes).apply();
    }

    public void RemoveAllNotifications() {
        // Iterates over a copy because each RemoveNotification call rewrites the stored set.
        for (String code : new HashSet<>(getSharedPreferences(NOTIFICATION_PREFS, MODE_PRIVATE)
                .getStringSet("codes", new HashSet<>()))) {
            RemoveNotification(Integer.parseInt(code));
        }
    }

    private PendingIntent notificationIntent(int code, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code; recent
        // Android requires a mutability flag, hence FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // ---- gamepad ----

    public void InitInput() {
        // At most one interceptor is created, and its onResume is called straight away.
        if (mInput != null) return;
        mInput = new InputInterceptor(this, this);
        mInput.onResume();
    }

    public void ConnectToGamePad() {
        BluetoothManager bm = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
        if (adapter == null) {
            Log.e(TAG, "ConnectToGamePad: no Bluetooth adapter");
            return;
        }
        // The scan callback stops scanning at the first device reported and connects to it, so
        // each scan connects at most one pad.
        if (mScanCallback == null) {
            mScanCallback = (device, rssi, record) -> {
                adapter.stopLeScan(mScanCallback);
                if (mPadService != null) mPadService.connect(device.getAddress());
            };
            BLEHelper.getInstance().m_LeScanCallback = mScanCallback;
        }
        // A repeat call only rescans, and only once the service is connected; while the bind is
        // still pending, onServiceConnected starts the scan itself.
        if (mPadConnection != null) {
            if (mPadService != null) startScan(adapter);
            return;
        }
        mGattReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "gamepad: " + intent.getAction());
                // Only services-discovered leads to polling; connect and disconnect are just
                // logged.
                if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) startPadPoll();
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        // From API 33 a dynamically registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits it to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mGattReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(mGattReceiver, filter);
        mPadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mPadService = ((BluetoothLeService.LocalBinder) binder).getService();
                // Scanning starts only if the service's init succeeds.
                if (mPadService.init()) startScan(adapter);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mPadService = null;
            }
        };
        bindService(new Intent(this, BluetoothLeService.class), mPadConnection, BIND_AUTO_CREATE);
    }

    private void startScan(BluetoothAdapter adapter) {
        try {
            // The scan is filtered to the pad's service UUID. Without Bluetooth permission it
            // throws SecurityException, which is logged and otherwise ignored.
            adapter.startLeScan(new UUID[]{BluetoothLeService.GAMESIR_BLE_SERVICE_UUID}, mScanCallback);
        } catch (SecurityException e) {
            Log.e(TAG, "gamepad scan refused: " + e);
        }
    }

    private void startPadPoll() {
        // Looks through the discovered services for the pad service and its handle characteristic.
        // The first match is stored on the service as m_BleGC, and polling begins either with the
        // encode switch or with a plain read, depending on GamePad.BLEUseEncode.
        if (mPadService == null || mPadService.getSupportedGattServices() == null) return;
        for (BluetoothGattService s : mPadService.getSupportedGattServices()) {
            if (!GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR.equals(s.getUuid().toString())) continue;
            for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                if (!GattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals(ch.getUuid().toString())) continue;
                mPadService.m_BleGC = ch;
                if (GamePad.BLEUseEncode) mPadService.ChangeToEncodeCharacteristic(true);
                else mPadService.readCharacteristic(ch);
                return;
            }
        }
        // Reached only when no matching service or characteristic was found.
        Log.e(TAG, "gamepad: pad service not found");
    }

    public void DisconnectToGamePad() {
        BluetoothManager bm = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // Stops any scan still running and drops the connection. The service binding is kept, so a
        // later ConnectToGamePad only rescans.
        if (bm != null && bm.getAdapter() != null && mScanCallback != null) bm.getAdapter().stopLeScan(mScanCallback);
        if (mPadService != null) mPadService.disconnect();
    }

    public void VibrateGamePad() {
        // An alert waits for a completed read, so it is queued only once the pad is being polled.
        if (mPadService != null && mPadService.m_BleGC != null) mPadService.Alert();
        else Log.w(TAG, "VibrateGamePad: no pad connected");
    }

    @Override
    public void onGamePadStateEvent(String state) {
        Log.i(TAG, "gamepad state: " + state);
    }

    @Override
    public void onGamePadAxisEvent(AxisEvent a) {
        // Builds one joystick MOVE event whose single pointer carries every axis: the left stick
        // as X/Y, the right stick as Z/RZ, the triggers and the hat. The pad index is passed as
        // the device id.
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(MotionEvent.AXIS_X, a.getLeft3DX());
        c.setAxisValue(MotionEvent.AXIS_Y, a.getLeft3DY());
        c.setAxisValue(MotionEvent.AXIS_Z, a.getRight3DZ());
        c.setAxisValue(MotionEvent.AXIS_RZ, a.getRight3DRZ());
        c.setAxisValue(MotionEvent.AXIS_LTRIGGER, a.getL2());
        c.setAxisValue(MotionEvent.AXIS_RTRIGGER, a.getR2());
        c.setAxisValue(MotionEvent.AXIS_HAT_X, a.getHatX());
        c.setAxisValue(MotionEvent.AXIS_HAT_Y, a.getHatY());
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{pp},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1f, 1f, a.getGamepadIndex(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        mUnityPlayer.injectEvent(e);
    }

    @Override
    public void onGamePadButtonEvent(ButtonEvent e) {
        // Buttons with no key mapping are dropped.
        int keyCode = padKeyCode(e.getKeyCode());
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) return;
        long t = android.os.SystemClock.uptimeMillis();
        // The event's own action (down or up) is passed through, and the pad index is used as the
        // device id.
        mUnityPlayer.injectEvent(new KeyEvent(t, t, e.getAction(), keyCode, 0, 0, e.getGamepadIndex(), 0, 0, InputDevice.SOURCE_GAMEPAD));
    }

    @Override
    public void onGamePadCompositeButtonEvent(CompositeButtonEvent e) {
        Log.i(TAG, "gamepad combo " + e.getCompositeName() + " action " + e.getAction());
    }

    /** GamePadButton bit values to Android key codes (the inverse of InputInterceptor's table). */
    static int padKeyCode(int bit) {
        // Each button is a single bit, so only single-bit values map; a combined mask such as 0x41
        // gives KEYCODE_UNKNOWN.
        switch (bit) {
            case 0x1: return KeyEvent.KEYCODE_DPAD_UP;
            case 0x2: return KeyEvent.KEYCODE_DPAD_DOWN;
            case 0x4: return KeyEvent.KEYCODE_DPAD_LEFT;
            case 0x8: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 0x10: return KeyEvent.KEYCODE_BUTTON_SELECT;
            case 0x20: return KeyEvent.KEYCODE_BUTTON_START;
            case 0x40: return KeyEvent.KEYCODE_BUTTON_A;
            case 0x80: return KeyEvent.KEYCODE_BUTTON_B;
            case 0x100: return KeyEvent.KEYCODE_BUTTON_X;
            case 0x200: return KeyEvent.KEYCODE_BUTTON_Y;
            case 0x400: return KeyEvent.KEYCODE_BUTTON_L1;
            case 0x800: return KeyEvent.KEYCODE_BUTTON_R1;
            case 0x1000: return KeyEvent.KEYCODE_BUTTON_L2;
            case 0x2000: return KeyEvent.KEYCODE_BUTTON_R2;
            case 0x4000: return KeyEvent.KEYCODE_BUTTON_THUMBL;
            case 0x8000: return KeyEvent.KEYCODE_BUTTON_THUMBR;
            case 0x10000: return KeyEvent.KEYCODE_BUTTON_C;
            default: return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    private static String readFirstLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line = r.readLine();
            // A missing first line or any read error gives an empty string, which the CPU-time
            // methods turn into 0.
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // A non-numeric token counts as 0, so one bad field does not stop the sum.
            return 0;
        }
    }
}
