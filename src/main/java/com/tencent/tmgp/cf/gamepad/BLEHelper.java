/*
 * Lazily created single instance holding a Bluetooth LE scan callback that stays null until a
 * caller assigns it.
 */
package com.tencent.tmgp.cf.gamepad;

import android.bluetooth.BluetoothAdapter;

public class BLEHelper {


	// Singleton class definition
	private static BLEHelper Instance = null;

	public static BLEHelper getInstance() {
		if (Instance == null)
			Instance = new BLEHelper();
		return Instance;
	}

	public BluetoothAdapter.LeScanCallback m_LeScanCallback = null;



}
