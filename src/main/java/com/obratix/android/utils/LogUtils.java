/*
 * Wraps android.util.Log so that the one-argument overloads use the fixed "ObraTix" tag and
 * delegate to the tagged versions. Every method writes only while DEBUG is true.
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so setting it to false at runtime silences all log output and stack
     * traces.
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        d("ObraTix", msg);
    }

    public static void e(String msg) {
        e("ObraTix", msg);
    }

    public static void w(String msg) {
        w("ObraTix", msg);
    }

    public static void i(String msg) {
        i("ObraTix", msg);
    }

    public static void v(String msg) {
        v("ObraTix", msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void printExceptionStackTrace(Exception e) {
        // The check is false only for null, so a null argument is ignored instead of throwing.
        if (e instanceof Exception) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
