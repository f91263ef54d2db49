/*
 * Holds SDK-wide settings in public static fields and fills them in init from caller arguments,
 * the package manager, device utilities, the screen and two one-line text files. The files are
 * read from the app's private files directory, or from assets when the private copy is absent, and
 * a copy is then written to private storage. init also saves the current user to LoginCache. Every
 * field is static and shared by the whole process, so readers such as BaseStorage, which reads
 * deviceId, see whatever the last init or direct assignment set.
 */
package com.obratix.android.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.DeviceFingerprint;
import com.obratix.android.utils.DeviceId;
import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * SDK通用信息（appkey、gameid等）
 *
 */
public class SdkConfig {
    public static String gameId;
    public static String appKey;
    public static String platformUrl;
    public static String distributor = "1";
    public static String versionName;
    public static String deviceId;
    public static boolean isDebug;
    public static String loginType = "3";
    public static String statusFlag = "1";
    public static String guestFlag = "1";
    public static String platformId;
    public static String screenSize = ""; // 屏幕宽*高
    public static String adF = "100";
    public static String adLocationId = "100";
    public static String adChannelId = "100";
    public static String platformKey;
    public static String extraParam;
    public static String appSecret;
    public static String zoneName;
    public static String extContent = "";
    public static String sdkBuild = "11";
    public static String serverName;
    public static String serverId;
    public static String minSdkLevel = "28";
    public static String hardwareInfo;

    public static String defaultAvatarUrl = "http://static.sdk.example/game-mobile-sdk/userinfo/webcome_head_default.png";
    public static String smileText = "↖(^ω^)↗";

    /**
     * @param location read from where,"distributor.txt" or "ext.txt"
     */
    private static String readOrCopyAsset(Context context, String location) {
        // Stays empty when any IOException is hit, so callers get "" instead of an exception.
        String content = "";
        try {
            // The path contains SdkConfig.platformId, so that field must be set before this runs;
            // a null platformId becomes the text "null" in the path.
            String filePath = context.getFilesDir().getAbsolutePath()
                    + "/" + SdkConfig.platformId + "/"
                    + context.getPackageName() + "/" + location;
            File file = new File(filePath);
            /*
             * 私有目录中没有该文件时从assets读取，并尝试复制到私有目录
             */
            if (!file.exists()) {
                // Opening an absent asset throws an IOException, which lands in the catch and
                // gives an empty result.
                InputStreamReader inputReader = new InputStreamReader(context
                        .getResources().getAssets().open(location));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = bufReader.readLine();

				/*
				 * distributor=xxxx 的xxxx或者ext=xxxx的xxxx这里规定只占一行，后面的行数会被忽略
				 */
                content = (line == null) ? "" : line;

                inputReader.close();

				/*
				 * 只有新建了目录和文件时才写入
				 */
                if (file.getParentFile().mkdirs() && file.createNewFile()) {
                    BufferedWriter outputWriter = new BufferedWriter(
                            new OutputStreamWriter(
                                    new FileOutputStream(filePath),
                                    "utf8"));
                    outputWriter.write(content);
                    outputWriter.close();
                }
            } else {
                InputStreamReader inputReader = new InputStreamReader(
                        new FileInputStream(filePath), "utf8");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = bufReader.readLine();

				/*
				 * distributor=xxxx 的xxxx或者ext=xxxx的xxxx这里规定只占一行，后面的行数会被忽略
				 */
                content = (line == null) ? "" : line;

                inputReader.close();
            }
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return content;
    }

    /**
     * Copies the user reported by SdkRegistry.utils into LoginCache and stores an empty "uid"
     * value beside it; when there is no user, nothing is written.
     */
    public static void cacheCurrentUser(Context context) {
        UserParcelable user = SdkRegistry.utils.getUserParcelable(context);
        if (user == null) {
            return;
        }
        LoginCache cache = new LoginCache(context);
        cache.saveUser(user);
        cache.putValue("uid", "");
    }


    /**
     * Order matters: platformId is assigned before getDistributor and readExtFile, whose file
     * paths include it. context should be an Activity, or screenSize stays empty.
     */
    public static void init(Context context, String gameId, String appKey,
                            String platformUrl, String appSecret, String platformId,
                            String platformKey, boolean isDebug, String extraParam) {
        SdkConfig.gameId = gameId;
        SdkConfig.appKey = appKey;
        SdkConfig.platformUrl = platformUrl;
        SdkConfig.isDebug = isDebug;
        SdkConfig.versionName = getVersionName(context);
        SdkConfig.platformId = platformId;
        SdkConfig.platformKey = platformKey;
        SdkConfig.extraParam = extraParam;
        SdkConfig.appSecret = appSecret;
        SdkConfig.distributor = getDistributor(context);
        SdkConfig.deviceId = DeviceId.getUniqueId(context);
        // The pattern removes every whitespace character, so "ab c\n" becomes "abc"; its \s*
        // alternative also matches empty spans, and those are replaced with nothing.
        SdkConfig.hardwareInfo = DeviceFingerprint.getFingerprint(context).replaceAll("\\s*|\t|\r|\n", "");
        SdkConfig.screenSize = getScreenSize(context);
        SdkConfig.extContent = readExtFile(context);
        cacheCurrentUser(context);
    }


    /**
     * 返回distributor.txt中的渠道号，读取不到时返回默认值
     */
    public static String getDistributor(Context context) {
        // A distributor.txt whose first line is empty gives "default" rather than "", and so does
        // an IO failure, because readOrCopyAsset then returns "".
        String distributor = readDistributorFile(context);
        if (TextUtils.isEmpty(distributor)) {
            distributor = "default";
        }
        return distributor;
    }

    private static String getVersionName(Context context) {
        String appVersionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            appVersionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged, and the version name stays "".
            LogUtils.printExceptionStackTrace(e);
        }
        return appVersionName;
    }

    private static String readDistributorFile(Context context) {
        return readOrCopyAsset(context, "distributor.txt");
    }

    private static String readExtFile(Context context) {
        return readOrCopyAsset(context, "ext.txt");
    }

    /**
     * Needs an Activity for its WindowManager. Any other Context fails the cast, the error is
     * logged and the size stays "". A 1080 by 2400 display gives "1080*2400".
     */
    private static String getScreenSize(Context activity) {
        String scrSize = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            scrSize = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return scrSize;
    }


}
