/*
 * Tests ApiHelper's network handling against ServerStandIn. The tests show three cases: a refused
 * host is skipped for the next one, a dead server gives either the network error code or an
 * IOException, depending on the call, and a server error code reaches the caller with its message.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.obratix.stubs.ServerStandIn;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    @Test
    public void aHostThatRefusesIsSkippedForTheNext() {
        // defaultHttpHosts is static and shared by all tests, so it is saved here and restored in
        // finally even if the assertion fails.
        String[] defaults = ServerConfig.defaultHttpHosts;
        // Port 1 on the first host refuses the connection. The notice still arrives, which shows
        // the helper moved on to the second host.
        ServerConfig.defaultHttpHosts = new String[]{"http://gateway-one.example:1", "http://gateway-two.example"};
        try {
            ServerStandIn.setNotice(1, "Hello", "Maintenance at noon", true);
            assertEquals("Maintenance at noon", new ApiHelper().getNotice(context).getContent());
        } finally {
            ServerConfig.defaultHttpHosts = defaults;
        }
    }

    @Test
    public void networkFailureIsTheNetworkErrorOrAnIOException() {
        // With the server stopped, every request fails at the network level.
        ServerStandIn.stop();
        ApiHelper api = new ApiHelper();
        // getNotice turns the failure into SdkErrorException carrying NETWORK_ERROR_CODE rather
        // than an IOException.
        assertEquals(SdkErrorException.NETWORK_ERROR_CODE,
                assertThrows(SdkErrorException.class, () -> api.getNotice(context)).errorCode);
        // Callers that can fall back to cached data get the IOException.
        assertThrows(IOException.class, () -> api.getMyInfo(context, "any"));
    }

    @Test
    public void serverErrorCodeComesWithItsMessage() {
        ServerStandIn.addAccount("alice", null, "secret1", true);
        String token = ServerStandIn.issueToken("alice");
        ServerStandIn.invalidateToken(token);
        // The invalidated token makes the server answer -101; getMyInfo passes that code and the
        // server's message through unchanged.
        SdkErrorException e = assertThrows(SdkErrorException.class, () -> new ApiHelper().getMyInfo(context, token));
        assertEquals(-101, e.errorCode);
        assertEquals("access key invalid", e.getMessage());
    }
}
