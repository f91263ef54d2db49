/*
 * Drives the SDK's pay call and checks each way it can end. payAsAlice first puts a logged-in user
 * in the cache and calls notifyZone, because pay needs both. sdk.pay then creates an order on
 * ServerStandIn and opens the cashier, a web page for that order. The result reaches the game
 * through GameListener as "success" with the trade number, or "failed" with an error code. Guest
 * accounts are routed through the tourist screen and must bind a phone before the cashier will
 * take payment.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.obratix.android.SdkTestBase;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.ExampleGame;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PaymentJobsTest extends SdkTestBase {

    private GameListener pay() {
        GameListener game = new GameListener("pay");
        // The same order arguments are used in every test, so any test can match the server's
        // first order against them.
        sdk.pay(1, "alice", "Knight", "z1", 600, 60, "cp-1", "Gems", "60 gems", "ext", game);
        return game;
    }

    /**
     * The steps run in order: login cache, then zone, then pay.
     * payBeforeNotifyZoneIsRefusedWith8001 shows that pay is refused without a zone.
     */
    private GameListener payAsAlice() {
        ExampleGame.loggedInAs(sdk.getContext(), "alice", "secret1");
        sdk.notifyZone("z1", "Zone 1", "s1", "Server 1");
        return pay();
    }

    @Test
    public void payOnTheCashierPageGivesTheTradeNumberAndIsReported() {
        GameListener game = payAsAlice();
        Activity cashier = ExampleGame.cashier();
        // The server was reset before the test, so the order created by this pay call is the first
        // and only one.
        Map<String, String> order = ServerStandIn.orders().get(0);
        String url = shadowOf(((PaymentActivity) cashier).webView).getLastLoadedUrl();
        // The cashier URL must carry the server's order number and access key as query parameters.
        assertTrue(url.contains("order_no=" + order.get("order_no")) && url.contains("&accessKey=" + order.get("access_key")));
        ExampleGame.paidOnThePage(cashier);
        assertEquals("success", game.await());
        assertEquals(order.get("order_no"), game.tradeNo);
        // The pay report is sent after the game has been answered, so the test waits until a
        // report with actionname "pay" arrives.
        GameHost.idleUntil(() -> ServerStandIn.reports().stream().anyMatch(r -> "pay".equals(r.get("actionname"))));
    }

    @Test
    public void payBeforeNotifyZoneIsRefusedWith8001() {
        SdkConfig.serverName = null; // as in a new process, before the game's first notifyZone
        GameListener game = pay();
        // The error is read without await, so the refusal has already reached the listener by the
        // time sdk.pay returns.
        assertEquals(8001, game.error.mErrorCode);
    }

    @Test
    public void thePaymentAppsPathIsAnsweredUnpaid() throws Exception {
        GameListener game = payAsAlice();
        // When payment goes through the payment app with this result string, the game is still
        // answered "failed" with error 1001.
        ExampleGame.payWithTheApp(ExampleGame.cashier(), "out_trade_no=\"O1\"&total_fee=\"6.00\"");
        assertEquals("failed", game.await());
        assertEquals(1001, game.error.mErrorCode);
    }

    @Test
    public void quittingTheCashierGives6001() {
        GameListener game = payAsAlice();
        GameHost.click(ExampleGame.cashier(), ResourceIds.obratix_title_close);
        // Closing the cashier asks for confirmation; only the positive button completes the quit
        // and answers 6001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("failed", game.await());
        assertEquals(6001, game.error.mErrorCode);
    }

    @Test
    public void aGuestIsSentToTheTouristPayScreenAndBindsBeforePaying() {
        ExampleGame.guestSignedIn(sdk.getContext());
        sdk.notifyZone("z1", "Zone 1", "s1", "Server 1");
        GameListener game = pay();
        GameHost.open(PaymentActivity.class); // the server answers -15 for a guest account
        TouristActivity screen = GameHost.open(TouristActivity.class);
        // The upgrade button on the tourist pay screen leads to the phone-binding form that
        // bindPhone fills in.
        GameHost.click(screen, ResourceIds.obratix_id_tourist_pay_up);
        ExampleGame.bindPhone(screen, "13800138000", "secret2");
        Activity cashier = ExampleGame.cashier(); // now logged in as the bound account
        // After binding, the cached user is the phone account, not the guest.
        assertEquals("13800138000", new LoginCache(cashier).getUser().username);
        ExampleGame.paidOnThePage(cashier);
        assertEquals("success", game.await());
    }

    @Test
    public void backOnTheTouristPayScreenCancelsThePayment() {
        ExampleGame.guestSignedIn(sdk.getContext());
        sdk.notifyZone("z1", "Zone 1", "s1", "Server 1");
        GameListener game = pay();
        GameHost.open(PaymentActivity.class);
        // Back on the tourist pay screen cancels with 6001, the same code as quitting the cashier.
        GameHost.open(TouristActivity.class).onBackPressed();
        assertEquals("failed", game.await());
        assertEquals(6001, game.error.mErrorCode);
    }
}
