/*
 * Plays a BLE gamepad on Robolectric's Bluetooth shadows. powerOn must come first: it wires
 * bindService to BluetoothLeService and enables the adapter. advertise then answers the app's
 * running scan, offers one service with a read/write characteristic and wraps the app's GATT
 * callback. The static gatt, handle and written fields hold the one pad that every helper shares.
 * report and input set the value the next read returns, and engineInput lists what reached the
 * engine's event list.
 */
package com.tencent.tmgp.cf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import com.tencent.tmgp.cf.gamepad.BluetoothLeService;
import com.tencent.tmgp.cf.gamepad.GattAttributes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE pad, played on Robolectric's Bluetooth shadows for the tests and the start (call its
 * statics by name as steps). The pad answers each read 10 ms later on the main looper, as a real
 * link does asynchronously; run the clock (wait:ms) to let reports flow.
 */
public class FakePad {
    public static final String ADDRESS = "A0:5A:5D:00:86:51";
    static BluetoothGatt gatt;
    static BluetoothGattCharacteristic handle;
    /**
     * Set in the write callback and read by tests; volatile so a value set on another thread is
     * seen.
     */
    static volatile String written;

    /** Switches the adapter on and lets bindService reach BluetoothLeService (Robolectric does not create bound services). */
    public static void powerOn() {
        // The service is created by hand and its binder registered, so the app's bindService gets
        // a connection.
        BluetoothLeService svc = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), svc.onBind(new Intent()));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The pad shows up in the running scan; when the app connects it accepts and offers its service. */
    public static String advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Needs exactly one active LE scan, and the app must connect from within that callback for
        // the GATT list below to have an entry.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        handle = new BluetoothGattCharacteristic(UUID.fromString(GattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(handle);
        // Reset so lastWrite reflects only writes on this connection.
        written = null;
        input(128, 128, 128, 128, 0, 0, 0, 0, 0); // a real pad answers every read, at rest at first
        sg.addDiscoverableService(service);
        // The app's own callback is captured before it is replaced, so every event is forwarded to
        // it.
        final BluetoothGattCallback app = sg.getGattCallback();
        final Handler link = new Handler(Looper.getMainLooper());
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                // Reads are answered only while connected and 10 ms later, so after linkLoss reads
                // go unanswered and tests must advance the clock to see any report.
                if (shadowOf(g).isConnected()) link.postDelayed(() -> app.onCharacteristicRead(g, c, value, status), 10);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Only writes to the pad's characteristic are recorded, as their bytes in
                // Arrays.toString form.
                if (c == handle) written = Arrays.toString(c.getValue());
                // Write answers are forwarded with no connection check, unlike reads.
                link.postDelayed(() -> app.onCharacteristicWrite(g, c, status), 10);
            }
        });
        // Connection is signalled last, once the service and the wrapping callback are in place.
        sg.notifyConnection(ADDRESS);
        return ADDRESS;
    }

    /** The pad's next report (bytes as unsigned ints), e.g. 0xa1 input or 0xc9 state. */
    public static void report(int... bytes) {
        byte[] b = new byte[bytes.length];
        // Values above 127 wrap to negative bytes, e.g. 255 becomes -1, so unsigned 0..255
        // arguments fit the signed array.
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        handle.setValue(b);
    }

    /** An input report: sticks/triggers as raw 0..255, button bytes 8 and 9, hat byte 10. */
    public static void input(int lx, int ly, int rz, int rrz, int l2, int r2, int b8, int b9, int hat) {
        // The first two bytes are 0xa1 and 0, so lx lands at index 2, b8 and b9 at 8 and 9, and
        // hat at 10.
        report(0xa1, 0, lx, ly, rz, rrz, l2, r2, b8, b9, hat);
    }

    /** The last bytes the app wrote to the pad's characteristic, e.g. the vibration command; null if none. */
    public static String lastWrite() {
        return written;
    }

    /** The pad input the engine got so far: key action:code, and the X and right-trigger axes. */
    public static String engineInput() {
        StringBuilder b = new StringBuilder();
        // Casts UnityPlayer.currentActivity, so the current activity must be an AFMainActivity.
        for (InputEvent e : ((AFMainActivity) UnityPlayer.currentActivity).mUnityPlayer.events) {
            // Any event that is not a KeyEvent is cast to MotionEvent.
            if (e instanceof KeyEvent) b.append("key ").append(((KeyEvent) e).getAction()).append(':').append(((KeyEvent) e).getKeyCode()).append("; ");
            else b.append("axes x=").append(((MotionEvent) e).getAxisValue(MotionEvent.AXIS_X))
                    .append(" rt=").append(((MotionEvent) e).getAxisValue(MotionEvent.AXIS_RTRIGGER)).append("; ");
        }
        return b.toString();
    }

    /** The pad goes out of range: the link drops and reads get no answer. */
    public static void linkLoss() {
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    public static boolean connected() {
        return shadowOf(gatt).isConnected();
    }
}
