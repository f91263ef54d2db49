/*
 * Builds a device fingerprint from hardware identifiers and returns it scrambled with an XOR chain
 * and Base64-encoded. getFingerprint joins four pieces in order, separated by '|': the Wi-Fi MAC,
 * a Bluetooth address from a system property, an eMMC serial and name, and a Bluetooth MAC from
 * BluetoothInfo. The Wi-Fi, eMMC and Bluetooth MAC lookups are cached in static fields behind
 * synchronized getters, so later calls reuse the first values stored for the life of the process.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

/**
 * 生成设备指纹
 */

@SuppressLint("DefaultLocale")
public class DeviceFingerprint {

    private static String wifiMac = null;

    private static String emmcId = null;

    private static String bluetoothMac = null;

    /**
     * Caches the first non-null result. EmmcInfo caches as well, so the sysfs scan runs at most
     * once per process.
     */
    private static synchronized String getEmmcId() {
        if (emmcId != null)
            return emmcId;
        emmcId = EmmcInfo.getEmmcInfo();
        return emmcId;
    }

    /**
     * 获取设备指纹
     */
    public static String getFingerprint(Context context) {
        // A piece that is missing or fails isUsableMac is left empty, but its separator is still
        // written, so every piece keeps its position.
        StringBuffer sb = new StringBuffer();
        String wifi = getWifiMac(context);
        if (wifi != null) {
            wifi = wifi.replaceAll("", "").toLowerCase();
            if (isUsableMac(wifi)) {
                sb.append(wifi);
            }
        }
        sb.append('|');
        String bluetooth = FileUtils.getSystemProperty("persist.service.bdroid.bdaddr");
        if (bluetooth.length() > 0) {
            bluetooth = bluetooth.replaceAll("", "").toLowerCase();
            if (isUsableMac(bluetooth)) {
                sb.append(bluetooth);
            }
        }
        sb.append('|');
        String emmc = getEmmcId();
        if (emmc != null)
            sb.append(emmc.toLowerCase());
        sb.append('|');
        String bluetoothAddress = getBluetoothMac();
        if (bluetoothAddress != null)
            sb.append(bluetoothAddress.toLowerCase());
        // The three separators alone give length 3. When every piece is empty the raw "|||" is
        // returned unscrambled; any data at all makes the length 4 or more.
        if (sb.length() < 4) {
            return sb.toString();
        }

        byte[] bs = sb.toString().getBytes();

        // 简单的异或链混淆后再做Base64编码
        bs[0] = (byte) (bs[0] ^ (bs.length & 0xff));
        // Each byte is XORed with the already transformed previous byte, and the first byte with
        // the length. For "a|||": 0x61^4=0x65, 0x65^0x7C=0x19, 0x19^0x7C=0x65, 0x65^0x7C=0x19.
        for (int i = 1; i < bs.length; i++) {
            bs[i] = (byte) ((bs[i - 1] ^ bs[i]) & 0xff);
        }
        try {
            // Flag 0 is Base64.DEFAULT, which wraps lines and ends the output with a newline.
            return new String(Base64.encode(bs, 0));
        } catch (Exception e) {
            return sb.toString();
        }
    }

    /**
     * 首先保证mac地址为长度为12的字符串，由于一般正常的mac地址都是各种各样的字符组合，
     * 但是一旦mac地址是同一种数字或字母的组合，那么我们就判断这个mac不可以用
     */
    private static boolean isUsableMac(String mac) {
        // A colon-separated 17-character address fails this check. "000000000000" fails the loop
        // below, while "a1b2c3d4e5f6" passes at index 1.
        if (mac == null || mac.length() != 12) {//首先保证mac地址的长度为一个固定值
            return false;
        }
        char c = mac.charAt(0);//否则检测每一位是否相同
        for (int i = 1; i < mac.length(); i++) {
            if (c != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取蓝牙mac
     */
    private static synchronized String getBluetoothMac() {
        if (bluetoothMac != null)
            return bluetoothMac;
        else {
            bluetoothMac = BluetoothInfo.getBluetoothMac();
            return bluetoothMac;
        }

    }

    /**
     * 获取wifi的mac地址
     */
    private static synchronized String getWifiMac(Context context) {
        // Any non-null value is cached and returned on every later call, even an empty string left
        // by the property or context checks. Only a null from getMacAddress lets the lookup run
        // again.
        try {
            if (wifiMac != null)
                return wifiMac;
            wifiMac = FileUtils.getSystemProperty("wlan.lge.wifimac");
            if (wifiMac.length() > 0) {
                return wifiMac;
            }

            if (context == null) {
                return wifiMac;
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                return wifiMac;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo == null) {
                return wifiMac;
            }

            wifiMac = wifiInfo.getMacAddress();
            return wifiMac;
        } catch (Exception e) {
            return wifiMac;
        }

    }

}
