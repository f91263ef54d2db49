/*
 * Reads the Bluetooth adapter's address once and caches it without colons for all later calls.
 */
package com.obratix.android.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothInfo {

    /**
     * null means the address has not been read yet. After the first call it holds the address or
     * an empty string, and is never null again.
     */
    static String bluetoothMac = null;

    /**
     * 获取蓝牙适配器的mac地址，没有蓝牙或没有权限时为空串
     */
    public static String getBluetoothMac() {
        // Locking on the class makes the first read happen only once, even when threads race.
        synchronized (BluetoothInfo.class) {
            if (bluetoothMac != null)
                return bluetoothMac;
            String address = null;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    address = adapter.getAddress();
                }
            } catch (Exception e) {
                // No Bluetooth permission: the address stays unknown.
            }
            // For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. A device without an adapter
            // caches an empty string, so the adapter is not asked again.
            bluetoothMac = address == null ? "" : address.replace(":", "");
            return bluetoothMac;
        }
    }

}
