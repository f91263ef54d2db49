/*
 * Keeps string values under string keys in one storage named "collect_config". Each static call
 * builds a fresh ConfigStore and does one read or write through BaseStorage, so callers never hold
 * an instance.
 */
package com.obratix.android.utils;

import android.content.Context;

import com.obratix.android.cache.BaseStorage;

/**
 * Store of the statistics markers (activation and role creation reported) and of the reports
 * that failed to send. readConfig and readValue read the same store that writeValue writes.
 */
public class ConfigStore extends BaseStorage {

    /**
     * Private, so the storage is reached only through the static methods below.
     */
    private ConfigStore(Context context) {
        super(context, "collect_config", false);
    }

    /**
     * Reads through readValue, so both names return the same stored value.
     */
    public static String readConfig(Context context, String key) {
        return readValue(context, key);
    }

    public static String readValue(Context context, String key) {
        return new ConfigStore(context).getValue(key);
    }

    public static void writeValue(Context context, String key, String value) {
        new ConfigStore(context).putValue(key, value);
    }
}
