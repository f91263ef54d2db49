/*
 * Holds the SDK's shared services in static fields and fills them in loadDynamicSdk, which the
 * ObraTix constructor calls before anything reads them. Built-in implementations are assigned
 * first. The method then copies DExt.jar from the app's assets into private storage and, through a
 * DexClassLoader, replaces constants, utils and authApi with classes from that jar. A failed copy
 * or a missing class leaves the objects assigned up to that point.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obratix.android.api.ApiHelper;
import com.obratix.android.api.SdkApi;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.AccountTaskManager;
import com.obratix.android.helper.SdkManager;
import com.obratix.android.utils.AccountUtils;
import com.obratix.android.utils.LogUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * sdk中保存静态对象的缓存类
 */
public class SdkRegistry {
    /**
     * 提供API中使用的工具类
     */
    public static IUtils utils;
    /**
     * 请求接口调用
     */
    public static SdkApi authApi;
    /**
     * sdk的静态变量
     */
    public static IConstant constants;

    public static SdkManager sdkManager;

    public static AccountTaskManager accountTaskManager;


    /**
     * 加载动态sdk
     */
    @SuppressLint("NewApi")
    public static void loadDynamicSdk(Activity activity) {
        // The built-ins are set before any I/O, so the statics are usable even when copying or
        // class loading fails.
        constants = new SdkConstants() ;
        utils = new AccountUtils();
        authApi = new ApiHelper();
        sdkManager = SdkManager.getInstance().init(activity);
        accountTaskManager = AccountTaskManager.getInstance()
                .setContext(activity);
        // jar包的存放路径
        String cacheDirPath = activity.getFilesDir()
                .getAbsolutePath()
                + "/jars/"
                + activity.getPackageName() + "/DExt.jar";
        File file = new File(cacheDirPath);
        // The jar is rewritten on every call: an existing copy is deleted first, so a stale file
        // from an earlier run is not reused.
        try (InputStream ins = activity.getResources()
                    .getAssets().open("DExt.jar")) {
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.createNewFile()) {
                byte[] buffer = new byte[1024];
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // Copies in 1 KB chunks until read returns -1, writing only the l bytes
                    // actually read, so the last short chunk is not padded.
                    while (true) {
                        int l = ins.read(buffer);
                        if (-1 == l) {
                            break;
                        } else {
                            fos.write(buffer, 0, l);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A missing asset or a write error returns here, before any class loader exists, and
            // keeps the built-in implementations.
            LogUtils.d("load dynamic fail, jar file not exist or other io exception");
            return;
        }

        String sdkCachePath = activity.getCacheDir()
                .getAbsolutePath()
                + "/sdkCache";
        File cf = new File(sdkCachePath);
        if (cf.exists()) {
            cf.delete();
        }
        cf.mkdirs();
        // DexClassLoader writes its optimized output into sdkCachePath, so that directory is
        // created before the loader, and the app's own loader is the parent.
        DexClassLoader dcl = new DexClassLoader(cacheDirPath,
                sdkCachePath, null,
                activity.getClassLoader());
        try {
            try {
                // Classes load in the order constants, utils, authApi; if a later class is
                // missing, the earlier ones stay replaced and the rest keep their built-in
                // versions.
                constants = (IConstant) dcl.loadClass(
                        "com.obratix.android.DConstant")
                        .newInstance();
                System.out.println("SDK_VER" + constants.getSDK_Version());

                utils = (IUtils) dcl.loadClass(
                        "com.obratix.android.utils.DUtils")
                        .newInstance();

                authApi = (SdkApi) dcl.loadClass(
                        "com.obratix.android.api.DBSGameSdkAuthApi")
                        .newInstance();

            } catch (ClassNotFoundException e) {
            }
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
