/*
 * Drives the SDK's login call the way a game would, against ServerStandIn, which holds the
 * accounts, notices, coupons, captchas and SMS codes. Each test creates a GameListener, calls
 * sdk.login, and then opens the activities the SDK launched, in the order it launches them: the
 * notice screen, the login page, and then the welcome, tourist or coupon step. Every test ends
 * with game.await(), which returns "success" or "failed". It then checks the listener's values or
 * error code and, where it matters, the SDK's caches or the server's account records.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.SdkTestBase;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.UsernameListCache;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The login call's jobs, run as the game calls ObraTix.login against the server stand-in. */
public class LoginJobsTest extends SdkTestBase {
    /**
     * Set by loginPage or directly by a test before sdk.login; welcome() awaits on it, so a login
     * must have started on this same listener before welcome() is called.
     */
    private GameListener game;

    /** The game calls login; with no notice the notice screen passes on to the login page. */
    private Login_RegActivity loginPage() {
        game = new GameListener("login");
        sdk.login(game);
        // The notice screen has to be opened first, because the SDK always routes login through
        // it; with no notice configured it moves straight on to the login page opened next.
        GameHost.open(NoticeActivity.class);
        return GameHost.open(Login_RegActivity.class);
    }

    private static void signIn(Login_RegActivity page, String name, String password) {
        // Both fields are filled before the click, because the login button reads the typed
        // username and password when it is pressed.
        GameHost.type(page, ResourceIds.obratix_edit_username_login, name);
        GameHost.type(page, ResourceIds.obratix_edit_password_login, password);
        GameHost.click(page, ResourceIds.obratix_buttonLogin);
    }

    /** The welcome screen answers the game (back, as its timer does). */
    private String welcome() {
        // Pressing back gives the same answer as the screen's timer, so the test need not wait;
        // await then blocks until the listener has the result.
        GameHost.open(WelcomeActivity.class).onBackPressed();
        return game.await();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void passwordLoginGoesThroughTheWelcomeScreenToTheGame() {
        int uid = ServerStandIn.addAccount("alice", null, "secret1", true);
        Login_RegActivity page = loginPage();
        // With no client app installed, the password form shows and the one-click layout stays
        // hidden, which is the reverse of oneClickLoginThroughTheClientApp.
        assertTrue(shown(page.loginLayout) && !shown(page.oneClickLayout));
        signIn(page, "alice", "secret1");
        assertEquals("success", welcome());
        assertEquals(String.valueOf(uid), game.values.getString("uid"));
        assertEquals("alice", game.values.getString("username"));
        assertEquals("alice", game.values.getString("nickname"));
        // In this flow the SDK hands the game the same string as both access and refresh token,
        // and the test fixes that.
        assertEquals(game.values.getString("access_token"), game.values.getString("refresh_token"));
        assertFalse(game.values.getString("access_token").isEmpty() || game.values.getString("expire_times").isEmpty());
        // The cached user, as a log shows it, holds neither the password nor the token.
        String logged = new LoginCache(page).getUser().toString();
        assertFalse(logged.contains("secret1") || logged.contains(game.values.getString("access_token")));
    }

    @Test
    public void loginRefusesBadInputAndAWrongPasswordAndBackCancels() {
        ServerStandIn.addAccount("alice", null, "secret1", true);
        Login_RegActivity page = loginPage();
        // Each row holds a username, a password and the toast expected after submitting them, from
        // an empty name up to a wrong password. Only the last row reaches the server, whose error
        // code ServerStandIn.WRONG_PASSWORD is appended to the toast.
        String[][] cases = {{"", "", "请输入用户名"}, {"alice", "", "请输入密码"}, {"alice", "12", "密码格式不正确，请输入正确的密码"},
                {"alice", "wrong-pw", "请求失败，错误码：" + ServerStandIn.WRONG_PASSWORD}};
        for (String[] c : cases) {
            signIn(page, c[0], c[1]);
            // The wait is needed because the wrong-password case is answered asynchronously; the
            // local checks toast at once and pass on the first check.
            GameHost.idleUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Back on the login page ends the login with "failed" and error 6001, even after the
        // refused attempts above.
        page.onBackPressed();
        assertEquals("failed", game.await());
        assertEquals(6001, game.error.mErrorCode);
    }

    @Test
    public void aTextNoticeIsShownBeforeTheLoginPage() {
        ServerStandIn.setNotice(1, "title", "Maintenance at ten", true);
        game = new GameListener("login");
        sdk.login(game);
        NoticeActivity notice = GameHost.open(NoticeActivity.class);
        // noticeLayout becomes visible only after the notice has been fetched, so the test idles
        // until it does before reading noticeContent.
        GameHost.idleUntil(() -> shown(notice.noticeLayout));
        assertEquals("Maintenance at ten", notice.noticeContent.getText().toString());
        // The notice button moves on to the login page, and back there answers the game as a
        // cancelled login.
        GameHost.click(notice, ResourceIds.obratix_id_notice_btn);
        GameHost.open(Login_RegActivity.class).onBackPressed();
        assertEquals("failed", game.await());
    }

    @Test
    public void anImageNoticeThatClosesLoginAnswersTheGame() {
        ServerStandIn.setNotice(2, "title", "", false);
        game = new GameListener("login");
        sdk.login(game);
        NoticeActivity notice = GameHost.open(NoticeActivity.class);
        // The button is pressed only after the ImageView holds a decoded bitmap, which means the
        // image notice has finished loading.
        GameHost.idleUntil(() -> ((ImageView) notice.noticeImage).getDrawable() instanceof BitmapDrawable);
        GameHost.click(notice, ResourceIds.obratix_id_notice_btn);
        // With this notice, the button ends the login straight away with error 91001 and never
        // reaches the login page.
        assertEquals("failed", game.await());
        assertEquals(91001, game.error.mErrorCode);
    }

    @Test
    public void switchAccountFromTheWelcomeScreenListsAndDeletesRememberedAccounts() {
        ServerStandIn.addAccount("alice", null, "secret1", true);
        int bob = ServerStandIn.addAccount("bob", null, "secret2", true);
        signIn(loginPage(), "alice", "secret1");
        // The change button on the welcome screen sends the user back to the login page instead of
        // answering the game.
        GameHost.click(GameHost.open(WelcomeActivity.class), ResourceIds.obratix_id_welcome_change);
        Login_RegActivity page = GameHost.open(Login_RegActivity.class);
        // Only alice has signed in on this device, so the remembered-user list opened by this
        // button holds exactly one name.
        GameHost.click(page, ResourceIds.obratix_id_more_user);
        assertEquals("[alice]", page.userAutoAdapter.mList.toString());
        // The row is built straight from the adapter with getView(0, null, null). Its delete
        // button removes alice from UsernameListCache, which leaves the cached map empty.
        View row = page.userAutoAdapter.getView(0, null, null);
        row.findViewById(ResourceIds.obratix_id_item_useraotu_del).performClick();
        assertTrue(new UsernameListCache(page).getUsernameMap().usernamePasswordMap.isEmpty());
        // Deleting a remembered name does not block other logins: bob signs in normally and his
        // uid reaches the game.
        signIn(page, "bob", "secret2");
        assertEquals("success", welcome());
        assertEquals(String.valueOf(bob), game.values.getString("uid"));
    }

    @Test
    public void guestLoginAfterThePictureCaptchaEntersTheGameFromTheTouristScreen() {
        Login_RegActivity page = loginPage();
        GameHost.click(page, ResourceIds.obratix_textview_login_toursitLogin);
        // The guest button first asks for a picture captcha. The test waits until the server has
        // issued it, then types it back.
        GameHost.idleUntil(() -> ServerStandIn.lastCaptcha() != null);
        GameHost.type(page, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
        GameHost.click(page, ResourceIds.obratix_captcha_login);
        GameHost.click(GameHost.open(TouristActivity.class), ResourceIds.obratix_id_tourist_enter);
        assertEquals("success", game.await());
        String uid = game.values.getString("uid");
        // The server keeps the guest account under "guest" plus its uid, with its guest flag set
        // to "true".
        assertEquals("true", ServerStandIn.account("guest" + uid).get("guest"));
        // A second login replaces the game listener. The cached guest token leads straight to the
        // tourist screen, without a new captcha.
        loginPage(); // the cached guest token logs in again
        GameHost.click(GameHost.open(TouristActivity.class), ResourceIds.obratix_id_tourist_enter);
        // The uid is compared only on a "success" answer; any other answer yields null, which
        // fails the match with the first uid.
        assertEquals(uid, "success".equals(game.await()) ? game.values.getString("uid") : null);
    }

    @Test
    public void anAccountThatNeedsActivationIsActivatedWithTheSmsCode() {
        // The last argument, false, creates the account in the state that makes login show the
        // activation layout instead of finishing.
        ServerStandIn.addAccount("dave", "13800000000", "secret1", false);
        Login_RegActivity page = loginPage();
        signIn(page, "dave", "secret1");
        // Signing in sends an SMS code to the account's phone, so the test waits until the server
        // holds it before typing it into the activation field.
        GameHost.idleUntil(() -> ServerStandIn.lastSmsCode("13800000000") != null);
        assertTrue(shown(page.findViewById(ResourceIds.obratix_activateLayout)));
        GameHost.type(page, ResourceIds.obratix_edit_activate, ServerStandIn.lastSmsCode("13800000000"));
        GameHost.click(page, ResourceIds.obratix_button_activate);
        assertEquals("success", welcome());
        assertEquals("true", ServerStandIn.account("dave").get("activated"));
    }

    @Test
    public void aGrantedCouponIsShownAfterLogin() {
        ServerStandIn.addAccount("alice", null, "secret1", true);
        // The coupon set here is granted at login, so the coupon layout appears on the login page
        // before the welcome screen.
        ServerStandIn.setCoupon("Welcome gift", "100", " gems");
        Login_RegActivity page = loginPage();
        signIn(page, "alice", "secret1");
        GameHost.idleUntil(() -> shown(page.findViewById(ResourceIds.obratix_couponLayout)));
        TextView title = page.findViewById(ResourceIds.obratix_textview_coupon_title);
        assertEquals("Welcome gift", title.getText().toString());
        // Only after the coupon button is pressed does the flow go on to the welcome screen and
        // the game's "success".
        GameHost.click(page, ResourceIds.obratix_button_coupon);
        assertEquals("success", welcome());
    }

    @Test
    public void oneClickLoginThroughTheClientApp() {
        int carol = ServerStandIn.addAccount("carol", null, "secret1", true);
        // With the client app installed, the login page opens on the one-click layout instead of
        // the password form.
        GameHost.installClientApp("carol");
        Login_RegActivity page = loginPage();
        assertTrue(shown(page.oneClickLayout) && !shown(page.loginLayout));
        GameHost.click(page, ResourceIds.obratix_button_oneClickLogin);
        // answerSignOn returns the client app's sign-on result to the page, which then logs carol
        // in without a password.
        GameHost.answerSignOn(page);
        assertEquals("success", welcome());
        assertEquals(String.valueOf(carol), game.values.getString("uid"));
        assertNotEquals("", game.values.getString("access_token"));
    }
}
