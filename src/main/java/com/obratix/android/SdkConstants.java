/*
 * Supplies the SDK's built-in name, version strings, flag, platform and type codes through the
 * IConstant getters, each of which returns a fixed final field.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

/**
 * Built-in IConstant, used until com.obratix.android.DConstant loads from the jar. Its values
 * are passed to SdkConfig.init.
 */
public class SdkConstants implements IConstant  {
    /**
     * sdk名称
     */
    public final String sdkName = "ObraTix";
    public final boolean biliSdk = true;
    /**
     * sdk版本
     */
    public final String sdkVersion = "1.5.2";
    /**
     * API版本
     */
    public final String version = "v0.1";
    /**
     * 平台
     */
    public final String platform = "3";

    /**
     * Platform and type are kept as strings, so callers of getPLATFORM and getTYPE receive "3" and
     * "1" as text, not as ints.
     */
    public final String type = "1";

    @Override
    public String getSDK_NAME() {
        return sdkName;
    }

    @Override
    public boolean isBiliSDK() {
        return biliSdk;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getSDK_Version() {
        return sdkVersion;
    }

    @Override
    public String getPLATFORM() {
        return platform;
    }

    @Override
    public String getTYPE() {
        return type;
    }

}
