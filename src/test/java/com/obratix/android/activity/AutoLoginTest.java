/*
 * Tests login from a cached account: a valid token logs in at once, an expired one is refreshed,
 * and a refused refresh falls back to the login page. With the server stopped, the cached login is
 * still used, and the sync thread reports the token once the server refuses it.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obratix.android.SdkTestBase;
import com.obratix.android.api.MyInfoSyncThread;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.UserParcelable;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import org.junit.Test;

/** Login from the account cached by an earlier login: no login page unless the token cannot be used. */
public class AutoLoginTest extends SdkTestBase {
    private final GameListener game = new GameListener("login");
    /**
     * Fixed once per test, so every expiry is measured from the same moment.
     */
    private final long now = System.currentTimeMillis();

    /** Caches alice's login with a fresh token that the cache counts valid until expireIn. */
    private String cacheLogin(long expireIn) {
        UserParcelable user = new UserParcelable();
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.username = "alice";
        user.accessToken = ServerStandIn.issueToken("alice");
        user.expireIn = expireIn;
        // Set one hour past now for every cached login.
        user.updateTime = now + 3600000;
        new LoginCache(sdk.getContext()).saveUser(user);
        return user.accessToken;
    }

    /**
     * Starts the login call and steps through the notice screen to the login/register screen.
     */
    private Login_RegActivity login() {
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        return GameHost.open(Login_RegActivity.class);
    }

    private String welcome() {
        // Backing out of the welcome screen ends the flow, after which the login listener's
        // outcome is read.
        GameHost.open(WelcomeActivity.class).onBackPressed();
        return game.await();
    }

    @Test
    public void aCachedTokenLogsInWithoutTheLoginPage() {
        // Valid for ten more minutes, so the cached token is used as is.
        String token = cacheLogin(now + 600000);
        login();
        assertEquals("success", welcome());
        assertEquals(token, game.values.getString("access_token"));
    }

    @Test
    public void anExpiredTokenIsRefreshed() {
        // Expired one second ago, so login must get a new token from the server.
        String token = cacheLogin(now - 1000);
        login();
        assertEquals("success", welcome());
        // A different token proves the refresh reached the server.
        assertNotEquals(token, game.values.getString("access_token"));
        assertEquals("alice", game.values.getString("username"));
        // The cached user takes the refreshed user info, big avatar included.
        assertTrue(new LoginCache(sdk.getContext()).getUser().sAvatar.endsWith("_big.png"));
    }

    @Test
    public void aFailedRefreshFallsBackToTheLoginPage() {
        // The expired token is also invalidated on the server, so the refresh fails.
        ServerStandIn.invalidateToken(cacheLogin(now - 1000));
        Login_RegActivity page = login();
        // The login form becomes visible only after the refresh has failed.
        GameHost.idleUntil(() -> page.loginLayout.getVisibility() == View.VISIBLE);
        // The failed token is cleared from the cache.
        assertNull(new LoginCache(page).getUser().accessToken);
        page.onBackPressed();
        // Any outcome other than "failed" maps to 0, so the assertion holds only for a failure
        // with code 6001.
        assertEquals(6001, "failed".equals(game.await()) ? game.error.mErrorCode : 0);
    }

    @Test
    public void onANetworkFailureTheCacheLogsInAndTheSyncThreadReportsAnInvalidToken() throws Exception {
        String token = cacheLogin(now + 600000);
        GameListener account = new GameListener("account");
        sdk.setAccountListener(account);
        // With the server down, login has to use the cache.
        ServerStandIn.stop();
        // Shortens the sync thread's retry pause so it reaches the server soon after restart. The
        // static value survives the test, hence the finally block.
        MyInfoSyncThread.retryMillis = 100;
        try {
            login();
            assertEquals("success", welcome());
            assertEquals(token, game.values.getString("access_token"));
            // Invalidated before the restart, so the first successful sync sees a refused token.
            ServerStandIn.invalidateToken(token);
            ServerStandIn.start();
            // The account listener must report "invalid" once the sync thread is refused.
            assertEquals("invalid", account.await());
        } finally {
            // Puts back the value the other tests expect, since static fields outlive each test.
            MyInfoSyncThread.retryMillis = 5000;
        }
    }
}
