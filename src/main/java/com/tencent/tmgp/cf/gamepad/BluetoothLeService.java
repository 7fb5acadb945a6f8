/*
 * Bound Android service that connects to a Bluetooth LE gamepad over GATT, keeps reading its input
 * characteristic and turns each new report into broadcast intents. A client binds through
 * LocalBinder, calls init(), then connect(). The GATT callback broadcasts connection and discovery
 * events, and ChangeToEncodeCharacteristic() then stores the write characteristic in m_BleGC and
 * writes the mode command. Each completed write starts a read, and each successful input read
 * starts the next one while m_IsRunning is set, so reading runs as a chain of callbacks. Alert()
 * requests go through a queue to a worker thread that pauses that chain and writes
 * BLEConstants.VIBRATION_DATA; the write callback then restarts the chain, and close() stops the
 * worker and releases the connection.
 */
package com.tencent.tmgp.cf.gamepad;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    public static final UUID GAMESIR_BLE_SERVICE_UUID = UUID.fromString(GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR);


    /**
     * Actions of the broadcasts with no extras that the GATT callback sends on connect, on
     * disconnect and after successful service discovery; decoded reports use the separate action
     * KEY_CODE_FROM_SERVICE_SDK.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

    /**
     * Axis values filled by parseData: indices 0 to 3 come from report bytes 2 to 5 in -1..1, 4
     * and 5 from bytes 6 and 7 clamped to 0..1, and 6 and 7 are the hat's horizontal and vertical
     * direction, each -1, 0 or 1.
     */
    float[] m_MotionValue = new float[8];
    /**
     * One 0/1 flag per button, taken from bits of report bytes 8 and 9 and, for indices 10 to 13,
     * from m_HatChange.
     */
    int[] m_BtnValue = new int[17];
    /**
     * Bit mask of the hat direction decoded from the last input report; it is 0 when the hat is
     * centred or the code is unrecognised.
     */
    public int m_HatChange;

    /**
     * Characteristic used by every write; until ChangeToEncodeCharacteristic finds it, it stays
     * null and writes are only logged.
     */
    public BluetoothGattCharacteristic m_BleGC = null;
    private BluetoothManager m_BluetoothManager;
    private BluetoothAdapter m_BluetoothAdapter;
    private BluetoothGatt m_BluetoothGatt;
    private final IBinder m_Binder = new LocalBinder();
    /**
     * While true, each completed read of an input characteristic issues the next read; stopRead
     * clears it so the chain ends after the read already in flight.
     */
    private boolean m_IsRunning = true;
    /**
     * Last raw value handed to parsing; an identical value is dropped, so unchanged reads send no
     * broadcast.
     */
    private byte datas[] = null;

    /**
     * Requests for the alert worker: a positive entry asks for one alert write, and a non-positive
     * entry ends the thread.
     */
    private BlockingQueue<Integer> alertQueue = new LinkedBlockingQueue<Integer>();
    private Thread alertThread = null;
    /**
     * Time in ms of the last write, used so that an alert write starts at least 300 ms after the
     * previous write.
     */
    private long lastWriteTime = 0;
    /**
     * Set under writeLock by the read callback once reading has stopped, which lets writeAlertData
     * go ahead; it is cleared after each alert write.
     */
    private boolean canWrite = false;
    /**
     * Monitor shared by writeAlertData and onCharacteristicRead for the canWrite handoff.
     */
    private Object writeLock = new Object();

    /**
     * Returned by onBind so that local clients can reach the service object and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_Binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops the alert worker and releases the GATT connection, so a later client has
        // to call init() and connect() again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Looks up the system Bluetooth manager once, reads the adapter again on every call, and
     * starts the alert worker if it is not running. Returns false when the manager or the adapter
     * is unavailable, and then the worker is not started. Must succeed before connect(), which
     * fails while the adapter is null.
     */
    public boolean init() {
        if (m_BluetoothManager == null) {
            m_BluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (m_BluetoothManager == null) {
                Log.e("padlog", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        m_BluetoothAdapter = m_BluetoothManager.getAdapter();
        if (m_BluetoothAdapter == null) {
            Log.e("padlog", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        if (alertThread == null) {
            // The worker blocks on the queue and does one alert write per positive entry; any
            // exception, including interruption, ends it without a log.
            alertThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // A non-positive message ends the alert loop.
                        int msgType = alertQueue.take();
                        while (msgType > 0) {
                            writeAlertData();
                            msgType = alertQueue.take();
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }
        // Checking isAlive lets repeated init() calls reuse a worker that is already running.
        if (!alertThread.isAlive()) {
            alertThread.start();
        }
        return true;
    }

    /**
     * Queues one alert write and returns without waiting. The queue is unbounded, so put does not
     * block; three quick calls give three writes, each at least 300 ms after the one before.
     */
    public void Alert() {

        try {
            Log.d("padlog", "alertQueue put 1");
            alertQueue.put(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a direct GATT connection (autoConnect false) and returns true as soon as the request
     * is made; the outcome arrives later through m_GattCallback. Returns false when init() has not
     * succeeded, when the address is null or when no device is returned.
     */
    public boolean connect(final String address) {
        Log.d("padlog", "Connect to Gatt.");
        if (m_BluetoothAdapter == null || address == null) {
            return false;
        } else {
            BluetoothDevice device = m_BluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                return false;
            }

            // Replaces any earlier handle; all later reads, writes and discovery go through this
            // one.
            m_BluetoothGatt = device.connectGatt(this, false, m_GattCallback);
        }

        return true;
    }

    /**
     * Requests a disconnect and drops the handle; the callback's disconnected branch then closes
     * the connection it reports.
     */
    public void disconnect() {
        if (m_BluetoothAdapter == null || m_BluetoothGatt == null) {
            Log.w("padlog", "BluetoothAdapter not initialized");
            return;
        }
        m_BluetoothGatt.disconnect();
        m_BluetoothGatt = null;
    }

    /**
     * With no open GATT only the alert thread is stopped.
     */
    public void close() {
        // The -1 entry makes the worker leave its loop, and join waits for any alert write in
        // progress before the GATT is closed. Clearing alertThread lets a later init() build a new
        // worker.
        if (alertThread != null) {
            try {
                alertQueue.put(-1);
                alertThread.join();
                Log.i("padlog", "alert thread end!");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            alertThread = null;
        }
        if (m_BluetoothGatt == null) {
            return;
        }
        m_BluetoothGatt.close();
        m_BluetoothGatt = null;
    }


    /**
     * Searches the discovered services for the configured service and its encode characteristic,
     * stores that characteristic in m_BleGC and writes the two bytes 7, 1 to enable or 7, 0 to
     * disable. Service discovery must have finished first; with no connection or no match, nothing
     * is written.
     */
    public void ChangeToEncodeCharacteristic(boolean enable) {
        List<BluetoothGattService> gattServices = getSupportedGattServices();
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();

            if (GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR.equals(uuid)) {
                if (gattService == null) {
                    continue;
                }
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                if (gattCharacteristics == null) {
                    continue;
                }
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR)) {
                        {
                            m_BleGC = gattCharacteristic;
                            byte[] en = new byte[2];
                            en[0] = 7;
                            if (enable)
                                en[1] = 1;
                            else
                                en[1] = 0;
                            Log.i("padlog", "write ChangeToEncodeCharacteristic");
                            writeCharactertisticData(en);
                            // Recording the time here makes the next alert write wait until 300 ms
                            // after this command.
                            lastWriteTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks reading as running and issues one asynchronous read, whose value arrives in
     * onCharacteristicRead. The flag is set even when the method returns false because the adapter
     * or the connection is missing.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        m_IsRunning = true;
        if (m_BluetoothAdapter == null || m_BluetoothGatt == null) {
            Log.w("padlog", "BluetoothAdapter not initialized");
            return false;
        }
        return m_BluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Writes data to m_BleGC with acknowledged writes and retries a rejected request every 5 ms.
     * The counter is checked before each retry, so it makes at most 11 retries (12 attempts, about
     * 55 ms of sleeping) and then gives up without reporting failure. Needs a connected
     * m_BluetoothGatt whenever m_BleGC is set.
     */
    public void writeCharactertisticData(byte[] data) {
        if (m_BleGC == null) {
            Log.e("padlog", "link loss charateristic not found!");
            return;
        }
        Log.e("padlog", "writeCharactertisticData");
        m_BleGC.setValue(data);
        m_BleGC.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean success = m_BluetoothGatt.writeCharacteristic(m_BleGC);
        int sleeptime = 5;
        int cnt = 0;
        while (!success) {
            try {
                if (cnt > 10) {
                    break;
                }
                Thread.sleep(sleeptime);
                success = m_BluetoothGatt.writeCharacteristic(m_BleGC);
                cnt++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the alert worker: it spaces the write from the previous one, stops the read chain,
     * waits for it to end and then writes. The resulting onCharacteristicWrite issues a read that
     * starts the chain again.
     */
    private void writeAlertData() {
        Log.i("padlog", "call writeAlertData");
        long now = System.currentTimeMillis();
        long interval = now - lastWriteTime;
        try {
            // Example: if the last write was 120 ms ago the worker sleeps 180 ms; if 300 ms or
            // more have passed there is no wait.
            if (interval < 300) {
                Thread.sleep(300 - interval);
            }
        } catch (Exception e) {
        }
        try {
            stopRead();
            // Wait until the read loop has stopped before writing.
            synchronized (writeLock) {
                // The wait ends when onCharacteristicRead completes with the flag cleared, or after
                // a second when no read is in progress (polling not started, a failed read, link loss).
                long giveUp = System.currentTimeMillis() + 1000;
                while (!canWrite && System.currentTimeMillis() < giveUp) {
                    writeLock.wait(1000);
                }
            }
            writeCharactertisticData(BLEConstants.VIBRATION_DATA);
            lastWriteTime = System.currentTimeMillis();
            // Clearing the flag makes the next alert wait for a new end of the read chain instead
            // of reusing this one.
            canWrite = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the connection made in connect(); it starts discovery, keeps the read chain
     * going and feeds incoming values to parsing.
     */
    private final BluetoothGattCallback m_GattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("padlog", "On Connection State Changed.");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("padlog", "On Connect Succ, Begin to discover services.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery is requested only after the link is up; its result comes back in
                // onServicesDiscovered.
                if (!m_BluetoothGatt.discoverServices()) {
                    Log.e("padlog", "DiscoverServices failed!");
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d("padlog", "On connect failed.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                // Closing here releases the connection that reported the disconnect, including one
                // already dropped by disconnect().
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("padlog", "On discover Succ.");
                // Only after discovery does getServices return the device's services, which
                // ChangeToEncodeCharacteristic searches.
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                if (GamePad.BLEUseEncode == true) {
                }
            } else {
                Log.d("padlog", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // A failed read is not retried, so the chain stops until the next completed write
            // calls readCharacteristic.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (GattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals(characteristic
                        .getUuid().toString())
                        || GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals(characteristic
                        .getUuid().toString())) {
                    // The value is parsed and broadcast before the next read is issued.
                    broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK", characteristic);
                    // Once stopRead has cleared the flag, this completed read ends the chain and
                    // wakes the alert worker waiting in writeAlertData.
                    if (m_IsRunning)
                        readCharacteristic(characteristic);
                    else {
                        synchronized (writeLock) {
                            canWrite = true;
                            writeLock.notifyAll();
                        }
                    }

                }

            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notified values take the same duplicate check and parse path as values that are
            // read.
            broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK", characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Any finished write, successful or not, starts reading the written characteristic
            // again and sets m_IsRunning back to true.
            readCharacteristic(characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Only stops further reads; the read already in flight still completes and is parsed.
     */
    public void stopRead() {
        m_IsRunning = false;
    }

    /**
     * Drops null, empty and repeated values, widens the bytes to int, passes a 16-byte value from
     * the encode characteristic through GamePad.decryJoyData, then masks every entry to 0..255
     * before parsing. Example: byte 0xA1 widens to -95, and masking gives 161, which is the
     * input-report tag 0xa1.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        byte[] d = characteristic.getValue();
        if (d != null && d.length > 0) {
            if (Arrays.equals(d, datas)) {
                return;
            }
            // The value just accepted becomes the reference for the duplicate check above.
            datas = d;
            int[] data = new int[d.length];
            for (int i = 0; i < data.length; i++)
                data[i] = d[i];
            if (GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals(characteristic
                    .getUuid().toString())) {
                if (data.length == 16) {
                    data = GamePad.decryJoyData(data);
                }
            }
            for (int i = 0; i < data.length; i++)
                data[i] = data[i] & 255;
            parseData(data);
        }

    }

    /**
     * Decodes a masked report by its first byte: 0xa1 is an input report of at least 11 bytes and
     * 0xc9 a state report of at least 20 bytes. Shorter reports and other tags send nothing. Both
     * report types go out under the KEY_CODE_FROM_SERVICE_SDK action, with different extras.
     */
    private void parseData(int[] data) {
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
        switch (data[0]) {
            case 0xa1: {
                if (data.length < 11) {
                    break;
                }
                // Bytes 2 to 5 become axes 0 to 3 through myIntToFloat8, including its edge
                // snapping and centre dead zone.
                float axisX = myIntToFloat8(data[2]);
                m_MotionValue[0] = axisX;
                float axisY = myIntToFloat8(data[3]);
                m_MotionValue[1] = axisY;
                float rAxisX = myIntToFloat8(data[4]);
                m_MotionValue[2] = rAxisX;
                float rAxisY = myIntToFloat8(data[5]);
                m_MotionValue[3] = rAxisY;
                float l2Y = myIntToFloat8(data[6]);
                // Bytes 6 and 7 use only 0..1: anything below 0.002, including every negative
                // result from a raw byte under 128, becomes 0. Example: raw 100 gives -0.21875 and
                // so 0, raw 200 gives 0.5625, and raw 255 already becomes 1 in myIntToFloat8.
                if (l2Y > 0.98) {
                    l2Y = 1;
                }
                if (l2Y < 0.002) {
                    l2Y = 0;
                }

                m_MotionValue[4] = l2Y;

                float r2Y = myIntToFloat8(data[7]);
                if (r2Y > 0.98) {
                    r2Y = 1;
                }
                if (r2Y < 0.002) {
                    r2Y = 0;
                }

                m_MotionValue[5] = r2Y;


                // Each flag ends as 1 when its bit is set and 0 otherwise. Byte 8 bits 1, 2, 8,
                // 16, 64 and 128 set flags 0 to 5. Byte 9 bits 1, 2, 4, 8, 32, 64 and 16 set flags
                // 6, 7, 8, 9, 14, 15 and 16. Bits 4 and 32 of byte 8 and bit 128 of byte 9 are not
                // read.
                if ((data[8] & 1) == 1) {
                    if (m_BtnValue[0] != 1) {
                        m_BtnValue[0] = 1;
                    }
                } else {
                    if (m_BtnValue[0] != 0) {
                        m_BtnValue[0] = 0;
                    }
                }

                if ((data[8] & 2) == 2) {
                    if (m_BtnValue[1] != 1) {
                        m_BtnValue[1] = 1;
                    }
                } else {
                    if (m_BtnValue[1] != 0) {
                        m_BtnValue[1] = 0;
                    }
                }

                if ((data[8] & 8) == 8) {
                    if (m_BtnValue[2] != 1) {
                        m_BtnValue[2] = 1;
                    }
                } else {
                    if (m_BtnValue[2] != 0) {
                        m_BtnValue[2] = 0;
                    }
                }

                if ((data[8] & 16) == 16) {
                    if (m_BtnValue[3] != 1) {
                        m_BtnValue[3] = 1;
                    }
                } else {
                    if (m_BtnValue[3] != 0) {
                        m_BtnValue[3] = 0;
                    }
                }
                if ((data[8] & 64) == 64) {
                    if (m_BtnValue[4] != 1) {
                        m_BtnValue[4] = 1;
                    }
                } else {
                    if (m_BtnValue[4] != 0) {
                        m_BtnValue[4] = 0;
                    }
                }
                if ((data[8] & 128) == 128) {
                    if (m_BtnValue[5] != 1) {
                        m_BtnValue[5] = 1;
                    }
                } else {
                    if (m_BtnValue[5] != 0) {
                        m_BtnValue[5] = 0;
                    }
                }
                if ((data[9] & 1) == 1) {
                    if (m_BtnValue[6] != 1) {
                        m_BtnValue[6] = 1;
                    }
                } else {
                    if (m_BtnValue[6] != 0) {
                        m_BtnValue[6] = 0;
                    }
                }

                if ((data[9] & 2) == 2) {
                    if (m_BtnValue[7] != 1) {
                        m_BtnValue[7] = 1;
                    }
                } else {
                    if (m_BtnValue[7] != 0) {
                        m_BtnValue[7] = 0;
                    }
                }
                if ((data[9] & 16) == 16) {
                    if (m_BtnValue[16] != 1) {
                        m_BtnValue[16] = 1;
                    }
                } else {
                    if (m_BtnValue[16] != 0) {
                        m_BtnValue[16] = 0;
                    }
                }
                if ((data[9] & 4) == 4) {
                    if (m_BtnValue[8] != 1) {
                        m_BtnValue[8] = 1;
                    }
                } else {
                    if (m_BtnValue[8] != 0) {
                        m_BtnValue[8] = 0;
                    }
                }

                if ((data[9] & 8) == 8) {
                    if (m_BtnValue[9] != 1) {
                        m_BtnValue[9] = 1;
                    }
                } else {
                    if (m_BtnValue[9] != 0) {
                        m_BtnValue[9] = 0;
                    }
                }

                if ((data[9] & 32) == 32) {
                    if (m_BtnValue[14] != 1) {
                        m_BtnValue[14] = 1;
                    }
                } else {
                    if (m_BtnValue[14] != 0) {
                        m_BtnValue[14] = 0;
                    }
                }
                if ((data[9] & 64) == 64) {
                    if (m_BtnValue[15] != 1) {
                        m_BtnValue[15] = 1;
                    }
                } else {
                    if (m_BtnValue[15] != 0) {
                        m_BtnValue[15] = 0;
                    }
                }

                // Hat direction: bit 1 up, 2 down, 4 left, 8 right.
                int hat = data[10] & 0xf;
                // Codes 1 to 8 run clockwise from up, and each sets a mask plus x and y values: 1
                // up, 2 up-right, 3 right, on through 8 up-left. Codes 0 and 9 to 15 mean centred.
                // Example: code 2 gives mask 9 (1 | 8), x 1 and y -1.
                switch (hat) {
                    case 0x8: {
                        m_HatChange = 5;
                        m_MotionValue[6] = -1;
                        m_MotionValue[7] = -1;
                        break;
                    }
                    case 0x7: {
                        m_HatChange = 4;
                        m_MotionValue[6] = -1;
                        m_MotionValue[7] = 0;
                        break;
                    }
                    case 0x6: {
                        m_HatChange = 6;
                        m_MotionValue[6] = -1;
                        m_MotionValue[7] = 1;
                        break;
                    }
                    case 0x5: {
                        m_HatChange = 2;
                        m_MotionValue[6] = 0;
                        m_MotionValue[7] = 1;
                        break;
                    }
                    case 0x4: {
                        m_HatChange = 10;
                        m_MotionValue[6] = 1;
                        m_MotionValue[7] = 1;
                        break;
                    }
                    case 0x3: {
                        m_HatChange = 8;
                        m_MotionValue[6] = 1;
                        m_MotionValue[7] = 0;
                        break;
                    }
                    case 0x2: {
                        m_HatChange = 9;
                        m_MotionValue[6] = 1;
                        m_MotionValue[7] = -1;
                        break;
                    }
                    case 0x1: {
                        m_HatChange = 1;
                        m_MotionValue[6] = 0;
                        m_MotionValue[7] = -1;
                        break;
                    }
                    default: {
                        m_HatChange = 0;
                        m_MotionValue[6] = 0;
                        m_MotionValue[7] = 0;
                        break;
                    }
                }
                // Flags 10 to 13 take bits 1, 2, 4 and 8 of the mask, so a diagonal sets two
                // direction flags at once.
                if ((m_HatChange & 1) == 1) {
                    if (m_BtnValue[10] != 1) {
                        m_BtnValue[10] = 1;
                    }
                } else {
                    if (m_BtnValue[10] != 0) {
                        m_BtnValue[10] = 0;
                    }
                }
                if ((m_HatChange & 2) == 2) {
                    if (m_BtnValue[11] != 1) {
                        m_BtnValue[11] = 1;
                    }
                } else {
                    if (m_BtnValue[11] != 0) {
                        m_BtnValue[11] = 0;
                    }
                }
                if ((m_HatChange & 4) == 4) {
                    if (m_BtnValue[12] != 1) {
                        m_BtnValue[12] = 1;
                    }
                } else {
                    if (m_BtnValue[12] != 0) {
                        m_BtnValue[12] = 0;
                    }
                }

                if ((m_HatChange & 8) == 8) {
                    if (m_BtnValue[13] != 1) {
                        m_BtnValue[13] = 1;
                    }
                } else {
                    if (m_BtnValue[13] != 0) {
                        m_BtnValue[13] = 0;
                    }
                }
                // KEY_INDEX is always 100; KEY_CODE and KEY_3D carry the button flags and axis
                // values decoded above.
                intent.putExtra("KEY_INDEX", 100);
                intent.putExtra("KEY_CODE", m_BtnValue);
                intent.putExtra("KEY_3D", m_MotionValue);
                sendBroadcast(intent);
            }
            break;
            case 0xc9: {
                if (data.length < 20) {
                    break;
                }
                // Builds a text dump: every byte as two hex digits, followed by versions, a build
                // time and a battery level read from fixed offsets.
                StringBuilder Msg = new StringBuilder();
                Msg.append("电量、版本原始数据:");
                for (int d : data) {
                    d = d & 255;
                    Msg.append(String.format("%02x ", d));
                }
                StringBuilder extraStr = new StringBuilder();
                extraStr.append("\n");
                extraStr.append("数据解析").append("\n");
                // Each version prints as high.low with the higher-offset byte first; for example,
                // byte 8 = 1 and byte 7 = 5 give " 01.05".
                String str = String.format(" %02d.%02d", data[8], data[7]);
                extraStr.append("硬件版本 =").append(str);

                str = String.format(" %02d.%02d", data[10], data[9]);
                extraStr.append("\t蓝牙版本 =").append(str);
                str = String.format(" %02d.%02d", data[12], data[11]);
                extraStr.append("\t软件版本 =").append(str);
                // The year spans two bytes, byte 14 high and byte 13 low, which are joined as hex
                // and parsed back; bytes 0x01 and 0x02 give "0102", which is 258.
                String date = String.format("%02x", data[14]);
                date += String.format("%02x", data[13]);

                str = Integer.valueOf(date, 16) + "年";
                extraStr.append("\n").append(str);

                // Month, day, hour, minute and battery are the single bytes 15 to 19, printed as
                // decimal numbers.
                extraStr.append(String.format("%02d月", data[15]));
                extraStr.append(String.format("%02d日", data[16]));
                extraStr.append(String.format("%02d时", data[17]));
                extraStr.append(String.format("%02d分", data[18]));
                extraStr.append(String.format(" 电量:%02d", data[19]));
                // State reports share the input report's action and are told apart by this extra
                // instead of KEY_CODE.
                intent.putExtra("KEY_CODE_FROM_SERVICE.STATE_DATA", Msg.append(extraStr).toString());
                sendBroadcast(intent);
            }
            break;
        }

    }

    /**
     * Returns null until connect() has created a handle; the list is filled only once discovery
     * has finished.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (m_BluetoothGatt == null)
            return null;
        return m_BluetoothGatt.getServices();
    }



    /**
     * Maps a byte 0..255 to about -1..1 centred on 128. Values beyond ±0.98 snap to ±1, and values
     * within ±0.02 become 0. Example: raw 254 gives 0.984 and so 1, raw 253 stays 0.977, raw 126
     * to 130 all give 0, and raw 0 gives -1.
     */
    private float myIntToFloat8(int raw) {

        float value = (raw - 128.0f) / 128.0f;
        if (value < -0.98) {
            value = -1;
        }
        if (value > 0.98) {
            value = 1;
        }
        if (value > -0.02 && value < 0.02) {
            value = 0;
        }
        return value;
    }
}
