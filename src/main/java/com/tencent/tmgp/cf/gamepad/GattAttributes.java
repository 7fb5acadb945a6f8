/*
 * Maps known BLE GATT service and characteristic UUID strings to readable names, filled once by
 * the static initializer.
 */
package com.tencent.tmgp.cf.gamepad;

import java.util.HashMap;

/**
 * This class includes a small subset of standard GATT attributes.
 */
public class GattAttributes {

    private static HashMap<String, String> attributes = new HashMap();
    /**
     * These fields are not final; they are copied into the map when the class initializes, so
     * reassigning them later does not change lookup results.
     */
    public static String GAMESIR_BLE_SERVICE_UUID_STR = "00008650-0000-1000-8000-00805f9b34fb";//genral gamesir ble service
    public static String GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR = "00008651-0000-1000-8000-00805f9b34fb";//genral gamesir service handle
    public static String GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR = "00008655-0000-1000-8000-00805f9b34fb";


    static {
        // Sample Services.
        attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access Profile");
        attributes.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute Profile");
        // Gamesir service and characteristics.
        attributes.put(GAMESIR_BLE_SERVICE_UUID_STR, "Gamesir_BLE Services");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR, "Gamesir_BLE Handle Data");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR, "Gamesir_BLE Encode Handle Data");
    }

    /**
     * Matches the UUID string exactly and case-sensitively, and returns defaultName when there is
     * no entry, including for a null uuid.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
