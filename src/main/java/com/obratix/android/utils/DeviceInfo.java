/*
 * Gathers the phone model, the Android release and the SIM operator once, at construction, and
 * turns them into a JSONObject for the statistics. The operator is matched against fixed lists of
 * SIM operator codes; anything else stays UNKNOWN.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts the statistics send: the SIM's operator (CHINA_MOBILE, CHINA_UNICOM,
 * CHINA_TELCOM or UNKNOWN, under the key DataCollector reads, "ProvidersName " with its trailing
 * space), the model and the Android release.
 */
public class DeviceInfo {
    /**
     * Stays UNKNOWN when there is no telephony service, no SIM operator, an unlisted code, or an
     * exception.
     */
    private String providersName = "UNKNOWN";
    private String model;
    private String release;

    public DeviceInfo(Context context) {
        model = Build.MODEL;
        release = Build.VERSION.RELEASE;
        try {
            // Any failure reading the SIM is logged and swallowed, so the constructor never throws
            // and model and release are already set.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                        || operator.equals("46007") || operator.equals("46008")) {
                    providersName = "CHINA_MOBILE";
                } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                    providersName = "CHINA_UNICOM";
                } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                    providersName = "CHINA_TELCOM";
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // On a JSONException the keys put so far are kept and the partly filled object is
            // still returned.
            obj.put("ProvidersName ", providersName);
            obj.put("model", model);
            obj.put("release", release);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return obj;
    }
}
