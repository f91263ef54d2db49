/*
 * Concatenates two strings, digests the result, and hex-encodes the digest.
 */
package com.obratix.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 拼接两个字符串，计算摘要并返回十六进制字符串
     *
     * @param userId 第一部分
     * @param arg    第二部分
     * @return 摘要的十六进制字符串，失败时为空字符串
     */
    public final static String hashString(String userId, String arg) {
        String result = "";
        try {
            // Concatenation turns a null argument into the text "null". getBytes uses the platform
            // default charset, so the hash depends on that charset.
            String text = userId + arg;
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(text.getBytes());
            result = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return result;
    }

    public static String toHexString(byte b[]) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift avoids sign extension. Byte 0xA7 is -89, and (0xA7 & 0xf0)
            // >>> 4 = 10 gives 'a', while 0x07 gives '7', so the result is "a7".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
