/*
 * Writes a local config file into the app's private files. It then checks how ServerConfig merges
 * its host lists with the built-in defaults, and which list config_https makes active.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void localConfigMergesHostsAfterDefaultsAndSwitchesToHttps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file name has to be the one loadLocalConfig reads.
        try (FileOutputStream out = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE)) {
            out.write(("{\"config_https\":1,\"http_list\":\"http://gateway-one.example,http://extra.example\","
                    + "\"https_list\":\"https://extra.example\"}").getBytes("UTF-8"));
        }
        ServerConfig config = new ServerConfig(0);
        config.loadLocalConfig(context);

        // config_https 1 makes the https list active: the default host first, then the one from
        // the file.
        assertEquals(Arrays.asList("https://secure-gateway.example", "https://extra.example"),
                config.getActiveHosts());
        // gateway-one, already among the defaults, is not added twice; extra.example comes after
        // both defaults.
        assertEquals(Arrays.asList("http://gateway-one.example", "http://gateway-two.example",
                "http://extra.example"), config.getHttpHosts());

        // config_https 0 switches the active list back to the http hosts.
        config.applyConfigWithoutContext(new JSONObject("{\"config_https\":0}"));
        assertEquals(config.getHttpHosts(), config.getActiveHosts());
    }
}
