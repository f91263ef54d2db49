/*
 * Tests SDK start-up: the default distributor, the registry being filled, a single activation
 * report across restarts, refreshing a stored login, and reading an empty distributor file.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.UserParcelable;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Each test begins from SdkTestBase's fresh start against an emptied ServerStandIn.
 */
public class ObraTixTest extends SdkTestBase {

    /**
     * Counts reports with the given actionname; server state survives newGame, so counts add up
     * across restarts.
     */
    private static long received(String action) {
        return ServerStandIn.reports().stream().filter(r -> action.equals(r.get("actionname"))).count();
    }

    @Test
    public void initializeReadsConfigRefreshesTheUserAndReportsActivation() throws Exception {
        assertEquals("default", SdkConfig.distributor);
        assertTrue(SdkRegistry.authApi != null && SdkRegistry.accountTaskManager != null);
        // The first start must send one activate report.
        GameHost.idleUntil(() -> received("activate") == 1);

        // A stored login is refreshed with the server's user info by the next start.
        Activity game = sdk.getContext();
        // The stored user has no nickname; only the refresh on the next start can set it.
        UserParcelable user = new UserParcelable();
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.username = "alice";
        user.accessToken = ServerStandIn.issueToken("alice");
        new LoginCache(game).saveUser(user);
        newGame();
        // The nickname matching the server's account shows the refresh has run.
        GameHost.idleUntil(() -> "alice".equals(new LoginCache(sdk.getContext()).getUser().nickname));
        // The restart must not send a second activation.
        assertEquals(1, received("activate"));
    }

    @Test
    public void anEmptyDistributorFileGivesTheDefaultChannel() throws Exception {
        Activity game = sdk.getContext();
        // The path combines SdkConfig.platformId, the package name and distributor.txt under the
        // files directory.
        File stored = new File(game.getFilesDir(), SdkConfig.platformId + "/" + game.getPackageName() + "/distributor.txt");
        // Creates or truncates the file to zero bytes.
        new FileOutputStream(stored).close();
        // An empty file gives the same "default" channel as a missing one.
        assertEquals("default", SdkConfig.getDistributor(game));
    }
}
