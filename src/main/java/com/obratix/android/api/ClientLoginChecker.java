/*
 * Checks whether the user is logged in to another installed app by querying that app's content
 * provider. checkClientLogin first requires the package's versionCode to be above 301000. It then
 * reads the uid and logged columns from the first row of the status/logged URI, keeps the uid in
 * the public uid field and returns the logged flag. Any failure along the way yields false.
 */
package com.obratix.android.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ClientLoginChecker {
    private String[] loggedProjection = {"uid", "logged"};
    private String[] accountProjection = {"uid", "access_key"};
    private static String logTag = "BiliStatusProvider";

    /**
     * 判断客户端版本是否支持获取用户登录信息
     */
    private boolean isAppVersionSupported(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The comparison is strict, so versionCode 301000 itself is rejected. A package that
            // is not installed lands in the catch and returns false.
            return packageInfo.versionCode > 301000;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 获取用户登录信息
     * @return 是否已登录
     */
    public boolean checkClientLogin(Context context) {
        String packageName = "tv.danmaku.bili";
        if (!isAppVersionSupported(context, packageName)) return false;

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String contentUriPath = "content://tv.danmaku.bili.providers.BiliDataProvider/status/" + "logged";
            Uri contentUri = Uri.parse(contentUriPath);
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;

            cursor = resolver.query(contentUri, loggedProjection, selection, selectionArgs, sortOrder);
            if (cursor == null) return false;
            // The return value is ignored. On an empty cursor, the next read throws and the catch
            // closes the cursor and returns false.
            cursor.moveToFirst();
            // uid is assigned before the logged flag is read, so it keeps this row's value even if
            // the next read throws.
            uid = cursor.getString(cursor.getColumnIndex("uid"));

            // Any positive integer counts as logged in, while 0 or a negative value counts as not.
            boolean status = cursor.getInt(cursor.getColumnIndex("logged")) > 0;
            Log.i(logTag, "UID:" + uid + ",logged:" + status);
            cursor.close();
            return status;
        } catch (Exception e) {
            if (cursor != null) cursor.close();
            return false;
        }
    }

    public String uid;
}
