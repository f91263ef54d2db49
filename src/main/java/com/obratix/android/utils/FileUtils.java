/*
 * File and system-property helpers that report failure as an empty string instead of throwing or
 * returning null.
 */
package com.obratix.android.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class FileUtils {

    /**
     * Returns the trimmed first line of the file. It returns "" when the file is empty, absent or
     * unreadable, and logs any error.
     */
    public static String readFirstLine(File file) {
        BufferedReader br = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file.getAbsolutePath());
            br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            if(line == null) {
                return "";
            }
            else {
                return line.trim();
            }
        }
        catch (FileNotFoundException ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finally {
            // Closing the reader also closes the underlying stream. The separate close of in
            // covers the case where the stream opened but building the reader did not complete.
            if(br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }

            if(in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return "";
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection. The result is never
     * null: a missing key, a null return and any exception all give "", and any other value is
     * trimmed.
     */
    public static String getSystemProperty(String key) {
        String p = "";

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            p = (String) get.invoke(null, key);
            if (p == null) {
                return "";
            }

            p = p.trim();
        }catch (Exception e) {
        }

        return p;
    }

}
