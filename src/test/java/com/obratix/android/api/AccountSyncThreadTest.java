/*
 * Runs MyInfoSyncThread, which fetches the user's info from the server and writes it into the
 * cached user. ObraTix.initialize must run first, because the sync reports an invalid token
 * through the account listener registered on the SDK it returns. Each test starts and resets
 * ServerStandIn and stops it afterwards, so accounts and tokens never carry over between tests.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.ObraTix;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.UserParcelable;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncThreadTest {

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
    public void syncMeetingAnInvalidTokenCallsTheGamesAccountListener() {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        // An array is used so the listener lambda can set the flag; the lambda can only capture
        // variables that are effectively final.
        boolean[] invalid = {false};
        ObraTix.initialize(false, game, "1", "key", "1", "", null).setAccountListener(() -> invalid[0] = true);
        UserParcelable user = new UserParcelable();
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.accessToken = ServerStandIn.issueToken("alice");
        // The token is invalidated before the thread starts, so the sync's request gets the
        // server's invalid-token answer.
        ServerStandIn.invalidateToken(user.accessToken);
        new MyInfoSyncThread(game, user).start();
        // The listener fires on the sync's side, so the test idles until the flag is set.
        GameHost.idleUntil(() -> invalid[0]);
    }

    @Test
    public void syncStoresTheServersInfoOnTheCachedUserAndKeepsItsRefreshToken() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        ObraTix.initialize(false, game, "1", "key", "1", "", null);
        UserParcelable user = new UserParcelable();
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.username = "alice";
        user.accessToken = ServerStandIn.issueToken("alice");
        user.refreshToken = "refresh-1";
        // The user is saved first so the sync updates an existing cache entry, which is read back
        // after join.
        new LoginCache(game).saveUser(user);
        MyInfoSyncThread sync = new MyInfoSyncThread(game, user);
        sync.start();
        // join waits for the thread to finish, so the cache is read only after the sync has
        // written it.
        sync.join();
        UserParcelable cached = new LoginCache(game).getUser();
        assertEquals("alice", cached.nickname);
        assertTrue(cached.lastLoginTime > 0);
        // The sync fills in nickname and last login time from the server but leaves the cached
        // refresh token as it was.
        assertEquals("refresh-1", cached.refreshToken);
    }
}
