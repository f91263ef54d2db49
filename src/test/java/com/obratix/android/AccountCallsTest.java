/*
 * Checks the account calls against a login cached before each test. Each call registers a
 * GameListener, opens LoadingActivity to serve it, and waits for the callback. The test then reads
 * the reported values or the error code.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

/** isLogin, getUserInfo and logout, each answered by the loading screen from the cached login. */
public class AccountCallsTest extends SdkTestBase {
    /**
     * A fresh user for each test, filled in by cacheLogin and compared with the reported values.
     */
    private UserParcelable user = new UserParcelable();

    @Before
    public void cacheLogin() {
        // The account is created on the ServerStandIn first, so the uid and token match server
        // state.
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.username = "alice";
        user.accessToken = ServerStandIn.issueToken("alice");
        // Ten minutes ahead, so the cached token is still in date during the test.
        user.expireIn = System.currentTimeMillis() + 600000;
        new LoginCache(sdk.getContext()).saveUser(user);
    }

    /**
     * The call must be made before LoadingActivity opens, because opening the screen is what
     * produces the answer. await blocks until the listener is called.
     */
    private static GameListener call(String name, Consumer<CallbackListener> call) {
        GameListener game = new GameListener(name);
        call.accept(game);
        GameHost.open(LoadingActivity.class);
        game.await();
        return game;
    }

    @Test
    public void isLoginAndGetUserInfoReportTheCachedLogin() {
        // Tests the values reported in the listener's bundle, not the cache itself.
        assertTrue(call("isLogin", sdk::isLogin).values.getBoolean("logined"));
        GameListener info = call("getUserInfo", sdk::getUserInfo);
        assertEquals(String.valueOf(user.uid), info.values.getString("uid"));
        assertEquals("alice", info.values.getString("username"));
        assertEquals(user.accessToken, info.values.getString("access_token"));
    }

    @Test
    public void logoutEndsTheLogin() {
        // Each later call opens its own LoadingActivity, so the results reflect the state after
        // logout.
        assertEquals("success", call("logout", sdk::logout).outcome);
        assertFalse(call("isLogin", sdk::isLogin).values.getBoolean("logined"));
        // With no login, getUserInfo reports an error with code 3002 instead of values.
        assertEquals(3002, call("getUserInfo", sdk::getUserInfo).error.mErrorCode);
    }
}
