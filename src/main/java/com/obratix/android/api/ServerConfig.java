/*
 * Keeps the client's server host lists, the HTTPS switch, the watermark and DNS settings, and a
 * clock offset to the server. The defaults come from defaultHttpHosts and defaultHttpsHosts.
 * applyConfig reads a JSON config, sets the flags and appends new hosts to the lists. When given a
 * Context, it also saves the JSON to a private file, which loadLocalConfig reads back through
 * applyConfig. getActiveHosts picks the HTTPS or HTTP list by bit 0 of flags. timeOffset is
 * static, so every instance and getCorrectedTime share the last synced server time.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器相关配置
 * <p/>
 * 可动态变更服务器域名
 */
public class ServerConfig {

    private static String httpsConfigKey = "config_https";
    private static String waterMarkConfigKey = "config_waterMark";
    private static String dnsConfigKey = "config_dns";
    private static String httpListKey = "http_list";
    private static String httpsListKey = "https_list";
    public static String[] defaultHttpHosts = {"http://gateway-one.example","http://gateway-two.example"};// 正式http地址
    public static String[] defaultHttpsHosts = {"https://secure-gateway.example"};// 正式https地址
    /**
     * Local time minus server time in ms, set by syncServerTime.
     */
    public static long timeOffset = 0;
    /**
     * http列表
     */
    private LinkedList httpHosts = toNonEmptyList(defaultHttpHosts);
    /**
     * https列表
     */
    private LinkedList httpsHosts = toNonEmptyList(defaultHttpsHosts);

    /**
     * 是否启用https
     */
    public int flags;

    public int waterMark;
    public int dnsMode = 1;

    public ServerConfig(int flags) {
        this.flags = flags;
    }

    /**
     * Example: a local clock of 10,000 and a server time of 9,000 make timeOffset 1,000, so this
     * returns 9,000 plus elapsed time, matching the server's clock.
     */
    public static long getCorrectedTime() {
        return System.currentTimeMillis() - timeOffset;
    }

    /**
     * 将数组转换为非空LinkedList。数组本身为空返回null；数组项中为null或空的字符串跳过
     */
    public static LinkedList toNonEmptyList(String[] src) {
        LinkedList result = null;
        // An array whose items are all null or empty yields an empty list rather than null.
        if (src != null && src.length > 0) {
            result = new LinkedList();
            for (int i = 0; i < src.length; i++) {
                if (src[i] != null && src[i].length() > 0) {
                    result.add(src[i]);
                }
            }
        }
        return result;
    }

    /**
     * 从 本地缓存中地址信息 读取配置信息
     */
    public void loadLocalConfig(Context context) {
        try {
            FileInputStream inputStream = context.openFileInput("obratix-config.ini");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String receiveString = "";
            // Lines are concatenated with no separator between them.
            while ((receiveString = bufferedReader.readLine()) != null) {
                sb.append(receiveString);
            }
            inputStream.close();
            String content = sb.toString();
            JSONObject jsonObject = new JSONObject(content);
            // Passing the Context makes applyConfig write the same config back to the file.
            applyConfig(jsonObject, context);
        } catch (FileNotFoundException e) {
            LogUtils.d("no local config");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存主干地址信息配置
     */

    public void saveLocalConfig(Context context, String content) {
        try {
            FileOutputStream outputStream = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setHttpHosts(LinkedList h) {
        httpHosts = h;
    }

    /**
     * sync server's system time to client.
     */
    public void syncServerTime(JSONObject jsonObject) {
        try {
            long serverTime = jsonObject.getLong("timestamp");//ms
            timeOffset = System.currentTimeMillis() - serverTime;// ms
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据jsonobject，修改配置信息。包括是否启动https，以及获取https，http列表
     */
    public void applyConfig(JSONObject jsonObject, Context context) {
        // A missing config_https key clears the HTTPS bit, so each applied config decides the
        // protocol.
        setFlagEnabled(jsonObject.optInt(httpsConfigKey, 0) != 0);

        String http_list = jsonObject.optString(httpListKey);
        String https_list = jsonObject.optString(httpsListKey);
        waterMark = jsonObject.optInt(waterMarkConfigKey, 0);
        dnsMode = jsonObject.optInt(dnsConfigKey, 1);
        // optString returns an empty string, not null, when the key is absent. Splitting it gives
        // one empty item, which toNonEmptyList drops, so nothing is merged.
        if (http_list != null) {
            LinkedList hosts = toNonEmptyList(http_list.split(","));
            if (hosts != null && hosts.size() > 0) {
                mergeHttpHosts(hosts);
            }
        }
        if (https_list != null) {
            LinkedList hosts = toNonEmptyList(https_list.split(","));
            if (hosts != null && hosts.size() > 0) {
                mergeHttpsHosts(hosts);
            }
        }
        if (context != null) {
            saveLocalConfig(context, jsonObject.toString());
        }
    }

    public void setFlagEnabled(boolean enabled) {
        int HTTPS_FLAG = 0x1;
        if (enabled) {
            flags |= HTTPS_FLAG;// 0x0001
        } else {
            flags &= (~HTTPS_FLAG);// 0xfffe
        }
    }

    public String getEnabledFlagString() {
        return isEnabled() ? "1" : "0";
    }

    /**
     * 合并家http地址
     */
    public void mergeHttpHosts(LinkedList hosts) {
        if (hosts != null && hosts.size() > 0) {
            for (String host : (LinkedList<String>) hosts) {
                // Hosts are appended after the existing ones and duplicates are skipped, so the
                // defaults stay first and the list only grows.
                if (host != null && !httpHosts.contains(host)) {
                    httpHosts.add(host);
                }
            }
        }
    }

    public void applyConfigWithoutContext(JSONObject conf) {
        applyConfig(conf, null);
    }

    /**
     * 合并加https地址
     */
    public void mergeHttpsHosts(LinkedList hosts) {
        if (hosts != null && hosts.size() > 0) {
            for (String host : (LinkedList<String>) hosts) {
                if (host != null && !httpsHosts.contains(host)) {
                    httpsHosts.add(host);
                }
            }
        }
    }

    public boolean isEnabled() {
        // bit 0 为https开关，为1使用https,否则使用http
        return (flags & 0x0001) > 0;
    }

    public boolean isWaterMarkEnabled() {
        return waterMark != 0;
    }

    public boolean isDnsEnabled() {
        // Returns false whatever dnsMode holds.
        return false;
    }

    public LinkedList getActiveHosts() {
        // Returns the live list rather than a copy, so changes made by callers affect this config.
        return isEnabled() ? httpsHosts : httpHosts;
    }

    public LinkedList getHttpHosts() {
        return httpHosts;
    }
}
