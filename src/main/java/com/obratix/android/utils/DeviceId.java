/*
 * Returns a per-device id and caches it in a static field after the first success. It tries, in
 * order, the IMEI, the SIM's IMSI, an id saved earlier in a file under the app's private files
 * directory, and finally a random UUID that it writes to that file; the first non-empty value
 * wins. A failure in any step, such as a missing permission, is logged and the next step is tried.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * 生成并存储一个设备唯一ID
 */
public class DeviceId {
    private static String deviceId;

    public static String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // 1、获取设备imei
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // 2、获取SIM卡的移动用户国际标识imsi
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getSubscriberId();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // 3、获得本地已存储的deviceId
        File deviceDirs = new File(context.getFilesDir().getAbsolutePath() + "/bilibili/");
        if (!deviceDirs.exists()) {
            deviceDirs.mkdirs();
        }
        File deviceFile = new File(deviceDirs, "");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(deviceFile));
            // readLine returns null for an empty file, which TextUtils.isEmpty treats like a
            // missing id, so a new UUID is generated.
            deviceId = reader.readLine();
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // 4、生成UUID；再存到本地
        deviceId = UUID.randomUUID().toString();
        if (deviceFile.exists()) {
            deviceFile.delete();
        }
        // If the write fails, the UUID is still returned and cached in memory, but a later process
        // won't find it and will generate a different one.
        try {
            deviceFile.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(deviceFile));
            writer.write(deviceId);
            if (writer != null) {
                writer.close();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return deviceId;
    }

}
