/*
 * Stand-in for the installed client app that api/ClientLoginChecker looks for (one-click login). The
 * real app cannot be had, so this plays its two parts: the status provider that the checker queries
 * (answering from the app's own state: which account is signed in to it), and the answer of its
 * sign-on screen (the account's token, issued by ServerStandIn, as the real app would get it from
 * the server). The package name and provider address are the ones the SDK's code asks for.
 * The test or example installs the package and registers this provider with Robolectric, and hands
 * the sign-on answer back to the screen that asked for it.
 */
package com.obratix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public class ClientAppStandIn extends ContentProvider {
    public static final String PACKAGE = "tv.danmaku.bili";
    public static final String AUTHORITY = PACKAGE + ".providers.BiliDataProvider";
    /** The app's version; the SDK asks for one above 301000. */
    public static int versionCode = 302000;
    private static volatile String signedIn;

    /** Signs the app in to the named server account (null signs it out). */
    public static void signIn(String name) {
        signedIn = name;
    }

    /** The app's package, as the package manager lists it once installed. */
    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        return info;
    }

    /**
     * The sign-on screen's answer to an authorize request: "access_key" with a fresh token of the
     * signed-in account, or null (the user cancels) when the app is signed out or the request
     * names no caller package.
     */
    public static Intent signOnAnswer(Intent request) {
        String name = signedIn;
        if (name == null || request.getStringExtra("package_name") == null
                || ServerStandIn.account(name) == null) {
            return null;
        }
        return new Intent().putExtra("access_key", ServerStandIn.issueToken(name));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** status/logged: one row with the signed-in account's uid and logged 1, or uid "" and logged 0. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.getPath().equals("/status/logged")) {
            return null;
        }
        String name = signedIn;
        Map<String, String> account = name == null ? null : ServerStandIn.account(name);
        String[] columns = projection != null ? projection : new String[]{"uid", "logged"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals("uid")) {
                row[i] = account == null ? "" : account.get("uid");
            } else if (columns[i].equals("logged")) {
                row[i] = account == null ? 0 : 1;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
