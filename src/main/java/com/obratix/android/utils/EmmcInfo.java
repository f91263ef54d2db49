/*
 * Reads an eMMC identifier as "serial@name" from the first device under /sys/bus/mmc/devices whose
 * block directory holds a matching entry. The result is cached under the class lock, including the
 * empty string stored when nothing matches or the directory is absent, so the scan runs at most
 * once per process.
 */
package com.obratix.android.utils;

import java.io.File;

public class EmmcInfo {

    static String emmcInfo = null;

    /**
     * 获取emmc块读取emmc serial 和name
     */
    public static String getEmmcInfo() {
        synchronized (EmmcInfo.class) {
            if (emmcInfo != null)
                return emmcInfo;
            File emmcDir = new File("/sys/bus/mmc/devices");
            if (!emmcDir.exists()) {
                emmcInfo = "";
                return emmcInfo;
            }
            File[] emmcSubFiles = emmcDir.listFiles();
            if (emmcSubFiles == null || emmcSubFiles.length == 0) {
                emmcInfo = "";
                return emmcInfo;
            }
            for (File subFile : emmcSubFiles) {
                File blockDir = new File(subFile, "block");
                // listFiles returns null when block is absent or isn't a directory, so such
                // devices are skipped.
                File[] blockSubFiles = blockDir.listFiles();
                if (blockSubFiles == null || blockSubFiles.length == 0) {
                    continue;
                }
                boolean found = false;
                for (File blockSubFile : blockSubFiles) {
                    if (blockSubFile.getName().equals("")) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // serial name
                    StringBuffer buffer = new StringBuffer();
                    // readFirstLine returns "" when a file can't be read. A missing serial
                    // therefore still yields a result: "@" followed by the name.
                    buffer.append(FileUtils.readFirstLine(new File(subFile, "serial"))).append("@").append(FileUtils.readFirstLine(new File(subFile, "name")));
                    emmcInfo = buffer.toString();
                    if (emmcInfo.startsWith("")) {
                        emmcInfo = emmcInfo.substring(2);
                    }
                    return emmcInfo;
                }
            }
            emmcInfo = "";
            return emmcInfo;
        }
    }

}
