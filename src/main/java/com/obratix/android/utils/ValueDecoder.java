/*
 * Splits the input into a body and its last character, read as a digit offset, and passes the body
 * without hyphens to BSJNIUtils.getValue; inputs under two characters give an empty string.
 */
package com.obratix.android.utils;

public class ValueDecoder {
  /**
   * 将指定字符串解码
   * 
   * @param src 待解码字符串，最后一个字符为偏移量
   * @return 解码后结果
   */
  public static String decode(String src) {
    if (src == null || src.length() < 2) {
      return "";
    }
    String key = src.substring(0, src.length() - 1);
    String offset = src.substring(src.length() - 1);
    return BSJNIUtils.getValue(key.replace("-", ""), Integer.parseInt(offset));
  }
}
