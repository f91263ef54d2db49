/*
 * Tests zone and role reporting against the reports held by ServerStandIn. Tests the exit screen's
 * callback. With every network set to disconnected, tests that register and pay show a dialog and
 * end with error 2001.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obratix.android.activity.ExitActivity;
import com.obratix.android.api.DataCollector;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.ExampleGame;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** notifyZone, createRole, exit, and register and pay without a network. */
public class GameCallsTest extends SdkTestBase {

    /**
     * Counts every report received so far with the given actionname, across restarts, since
     * newGame keeps server state.
     */
    private static long received(String action) {
        return ServerStandIn.reports().stream().filter(r -> action.equals(r.get("actionname"))).count();
    }

    @Test
    public void notifyZoneReportsTheZoneForTheGuestOrTheLoggedInUser() {
        // A guest signs in first, so the first zone report must carry the guest's uid.
        int guest = ExampleGame.guestSignedIn(sdk.getContext());
        sdk.notifyZone("z1", "Zone 1", "s1", "Server 1");
        // Reports are sent off the test thread, so the test waits for the zone to arrive before
        // reading it.
        GameHost.idleUntil(() -> ServerStandIn.zones().size() == 1);
        assertEquals(String.valueOf(guest), ServerStandIn.zones().get(0).get("uid"));
        ExampleGame.loggedInAs(sdk.getContext(), "alice", "secret1");
        sdk.notifyZone("z2", "Zone 2", "s2", "Server 2");
        GameHost.idleUntil(() -> ServerStandIn.zones().size() == 2);
        // After the login, the zone must carry alice's server-side uid instead of the guest's.
        assertEquals(ServerStandIn.account("alice").get("uid"), ServerStandIn.zones().get(1).get("uid"));
        assertEquals("Zone 2", ServerStandIn.zones().get(1).get("zone_name"));
        assertEquals("s2", ServerStandIn.zones().get(1).get("server_id"));
    }

    @Test
    public void createRoleIsReportedOnce() throws Exception {
        sdk.createRole("s1", "Knight");
        GameHost.idleUntil(() -> received("create_role") == 1);
        // Restarts the SDK but keeps the server and app storage. The second createRole must then
        // not reach the server.
        newGame();
        sdk.createRole("s1", "Archer");
        // Counting right away could pass only because the report was still pending. The pause and
        // an empty task on DataCollector.executor, awaited with get, give any queued report time
        // to run first.
        Thread.sleep(300);
        DataCollector.executor.submit(() -> null).get();
        assertEquals(1, received("create_role"));
    }

    @Test
    public void theExitScreenGivesOnExit() {
        GameListener game = new GameListener("exit");
        sdk.exit(game);
        // Opening ExitActivity and clicking its out button must make exit's listener report
        // "exit".
        GameHost.click(GameHost.open(ExitActivity.class), ResourceIds.obratix_id_gameout_out);
        assertEquals("exit", game.await());
    }

    @Test
    public void registerAndPayWithoutANetworkShowTheDialogAndGive2001() {
        // Every network the shadow reports is replaced by a disconnected one, so the SDK sees no
        // connection at all.
        ConnectivityManager network = (ConnectivityManager) sdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(network).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        GameListener register = new GameListener("register");
        sdk.register(register);
        // Register is expected to show a dialog instead of a page; the test waits for it to
        // appear.
        GameHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog ends the register call with error 2001.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("error", register.await());
        assertEquals(2001, register.error.mErrorCode);

        // A zone is set first, so pay gets past its zone step and reaches the network check.
        sdk.notifyZone("z1", "Zone 1", "s1", "Server 1");
        GameListener pay = new GameListener("pay");
        sdk.pay(1, "alice", "Knight", "z1", 600, 60, "cp-1", "Gems", "60 gems", "ext", pay);
        // Waits for a dialog other than the register one, so the pay dialog is the one handled.
        GameHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // Cancelling instead of confirming also ends pay with error 2001.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals("error", pay.await());
        assertEquals(2001, pay.error.mErrorCode);
    }
}
