/*
 * Gives each test a fresh SDK over an emptied ServerStandIn. newGame lets a test restart the SDK
 * partway through while the server keeps its accounts and reports.
 */
package com.obratix.android;

import com.obratix.android.helper.ActivityLauncher;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.ExampleGame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts a new game against an emptied server stand-in. Robolectric gives every test a new
 * application but keeps static fields, so the SDK's single instance is dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Replaced on every newGame, so tests must read it again after a restart.
     */
    protected ObraTix sdk;

    @Before
    public void startGame() throws Exception {
        // started before reset, so the server is up and empty before the game starts.
        ServerStandIn.start();
        ServerStandIn.reset();
        newGame();
    }

    /** Starts the game again, as after a restart of the app, keeping the server's state. */
    protected void newGame() throws Exception {
        // Clears the private static instance by reflection, so ExampleGame.start builds a new SDK
        // instead of reusing the old one.
        Field instance = ObraTix.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The launcher's static pidLocks and pidResults are emptied too, so nothing from an
        // earlier start is left in them.
        ActivityLauncher.pidLocks.clear();
        ActivityLauncher.pidResults.clear();
        sdk = ExampleGame.start();
    }
}
