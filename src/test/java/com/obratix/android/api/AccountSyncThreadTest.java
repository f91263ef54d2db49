package com.obratix.android.api;

import android.app.Activity;

import com.obratix.android.ObraTix;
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
        boolean[] invalid = {false};
        ObraTix.initialize(false, game, "1", "key", "1", "", null).setAccountListener(() -> invalid[0] = true);
        UserParcelable user = new UserParcelable();
        user.uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        user.accessToken = ServerStandIn.issueToken("alice");
        ServerStandIn.invalidateToken(user.accessToken);
        new MyInfoSyncThread(game, user).start();
        GameHost.idleUntil(() -> invalid[0]);
    }
}
