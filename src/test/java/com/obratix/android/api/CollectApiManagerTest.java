/*
 * Checks, against the in-process ServerStandIn, that a statistics report survives a failed send
 * and that activation is reported once. Every test starts with a running, emptied server and an
 * activity with the SDK loaded. Results are counted from the reports the server received, matched
 * on their actionname parameter.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obratix.android.SdkRegistry;
import com.obratix.stubs.ServerStandIn;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectApiManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // start() leaves a running server alone and stop() keeps state, so without reset the
        // counts would include reports from earlier tests.
        ServerStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        SdkRegistry.loadDynamicSdk(activity);
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    /** Waits for the reports' worker, including the re-sends that a queued job queues. */
    private static void drain() throws Exception {
        DataCollector.executor.submit(() -> { }).get();
        DataCollector.executor.submit(() -> { }).get();
    }

    private static long received(String action) {
        return ServerStandIn.reports().stream().filter((Map<String, String> r) -> action.equals(r.get("actionname"))).count();
    }

    @Test
    public void aFailedReportIsCachedAndResentByTheNextInit() throws Exception {
        // With the server stopped, the login report meets a refused connection, so it can reach
        // the server only later.
        ServerStandIn.stop();
        new DataCollector(activity).reportLogin(0, "alice", 0);
        drain();
        ServerStandIn.start();
        // The server runs again, so this init is what sends the cached report.
        CollectApiManager.init(activity);
        drain();
        assertEquals(1, received("login"));
    }

    @Test
    public void activationIsReportedOncePerInstall() throws Exception {
        CollectApiManager.init(activity);
        drain();
        CollectApiManager.init(activity);
        drain();
        assertEquals(1, received("activate"));
    }
}
