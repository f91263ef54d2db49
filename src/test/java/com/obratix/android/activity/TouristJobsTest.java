/*
 * Checks the tourist welcome screen, which a login reaches when a guest is already signed in.
 * Every test signs in a guest, calls sdk.login through welcome(), and opens the notice screen, the
 * login page and then the tourist screen in the order the SDK launches them. The enter, switch and
 * upgrade buttons each end the login a different way.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obratix.android.SdkRegistry;
import com.obratix.android.SdkTestBase;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.ExampleGame;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import org.junit.Test;

/** The guest welcome screen that a login with a signed-in guest reaches. */
public class TouristJobsTest extends SdkTestBase {

    /**
     * The notice screen and the login page still have to be opened in turn, because the SDK passes
     * through both before the tourist screen.
     */
    private TouristActivity welcome(GameListener game) {
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        GameHost.open(Login_RegActivity.class);
        return GameHost.open(TouristActivity.class);
    }

    @Test
    public void welcomeEntersTheGameAsTheGuest() {
        int uid = ExampleGame.guestSignedIn(sdk.getContext());
        GameListener game = new GameListener("login");
        GameHost.click(welcome(game), ResourceIds.obratix_id_tourist_enter);
        assertEquals("success", game.await());
        // Entering as the guest hands the game the uid that guestSignedIn created.
        assertEquals(String.valueOf(uid), game.values.getString("uid"));
    }

    @Test
    public void switchAccountLogsTheGuestOutToTheLoginPage() {
        ExampleGame.guestSignedIn(sdk.getContext());
        GameListener game = new GameListener("login");
        GameHost.click(welcome(game), ResourceIds.obratix_id_tourist_switch);
        Login_RegActivity page = GameHost.open(Login_RegActivity.class);
        // Switching account clears the guest login state before the login page shows, so a later
        // login does not return to this screen.
        assertFalse(SdkRegistry.utils.checkIsTouristLogined(sdk.getContext()));
        page.onBackPressed();
        assertEquals("failed", game.await());
    }

    @Test
    public void upgradeBindsAPhoneAndLogsInAsThatAccount() {
        int uid = ExampleGame.guestSignedIn(sdk.getContext());
        GameListener game = new GameListener("login");
        TouristActivity screen = welcome(game);
        GameHost.click(screen, ResourceIds.obratix_id_tourist_wel_up);
        ExampleGame.bindPhone(screen, "13800138000", "secret2");
        // The login page opens filled in with the bound phone and password.
        GameHost.click(GameHost.open(Login_RegActivity.class), ResourceIds.obratix_buttonLogin);
        GameHost.open(WelcomeActivity.class);
        assertEquals("success", game.await());
        // The bound phone account keeps the guest's uid, and the server now marks it as not a
        // guest.
        assertEquals(String.valueOf(uid), game.values.getString("uid"));
        assertEquals("false", ServerStandIn.account("13800138000").get("guest"));
    }
}
