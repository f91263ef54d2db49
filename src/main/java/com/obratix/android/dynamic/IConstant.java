/*
 * Lets the SDK read its identity values through one interface whichever class supplies them; all
 * six are getters with no arguments.
 */
package com.obratix.android.dynamic;

/**
 * SDK name, versions, platform and type. The built-in SdkConstants implements it until
 * com.obratix.android.DConstant loads from the jar; ObraTix passes the values to SdkConfig.init.
 */
public interface IConstant {
    public String getSDK_NAME();

    public boolean isBiliSDK();

    public String getVersion();

    public String getSDK_Version();

    public String getPLATFORM();

    public String getTYPE();
}
