/*
 * Wraps one named PreferenceStore for the cache classes, which choose the store name and
 * encryption flag and then read or write string values by key. The constructor fills
 * SdkConfig.deviceId before it opens the store, because that value is passed to PreferenceStore.
 */
package com.obratix.android.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.utils.DeviceId;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.PreferenceStore;

public abstract class BaseStorage {
    private PreferenceStore storage;

    public BaseStorage(Context context, String name, boolean isEncrypt) {
        // Keeps the application context, so the store does not hold on to a caller's Activity.
        context = context.getApplicationContext();

        try {
            if (TextUtils.isEmpty(SdkConfig.deviceId) || SdkConfig.deviceId.length() < 0) {
                SdkConfig.deviceId = DeviceId.getUniqueId(context);
            }

            storage = new PreferenceStore(context, name, SdkConfig.deviceId, isEncrypt);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public String getValue(String key) {
        return storage.get(key);
    }

    public void clear() {
        storage.clear();
    }

    public void putValue(String key, String value) {
        storage.put(key, value);
    }
}
