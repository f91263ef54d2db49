package com.taltalix.gakuen.bili;

import com.obratix.android.ObraTix;
import com.obratix.android.cache.SdkConfig;
import com.obratix.stubs.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: the game's activity starts the SDK as a game does, against the server
 * stand-in, and goes through the SDK's calls. GameHost plays the system's part (building each screen
 * the SDK starts) and the player's (typing, clicking); every listener callback is printed.
 * Run with: mvn -B -Pexample test. Inputs are system properties example.* with defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    static String input(String name, String fallback) {
        return System.getProperty("example." + name, fallback);
    }

    @Test
    public void play() throws Exception {
        ObraTix sdk = start();
        System.out.println("[game] initialize -> distributor " + SdkConfig.distributor + ", device " + SdkConfig.deviceId);
        ServerStandIn.stop();
    }

    /** Starts the server stand-in, opens the game's activity and initializes the SDK from it. */
    public static ObraTix start() throws Exception {
        ServerStandIn.start();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        return ObraTix.initialize(true, game, input("appKey", "example-app-key"), input("appSecret", "example-secret"),
                input("appId", "example-app"), "", null);
    }
}
