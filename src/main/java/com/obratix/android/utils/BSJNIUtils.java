/*
 * Declares native methods for parameter encryption, a typed value lookup and httpdns setup; calls
 * throw UnsatisfiedLinkError unless their library is loaded.
 */
package com.obratix.android.utils;

public class BSJNIUtils {

    /**
     * 加密参数
     *
     * @param data 原数据
     * @return 加密后的字符串
     */
    public static native String encryptParam(String data);

    public static native String getValue(String type, int info);

    /**
     * 开启企业版httpdns
     */
    public static native void httpDnsEnterprise();

}
