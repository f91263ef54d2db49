/*
 * Runs one scripted session through the SDK. start() brings up ServerStandIn and initializes the
 * SDK from a built game activity, then play() runs the scenarios in a fixed order, each one
 * leaving the logins, accounts and server state the next one relies on. A scenario makes an SDK
 * call with a GameListener, opens through GameHost each screen the SDK starts in the order it
 * starts them, types and clicks on those screens, and then awaits the listener. SMS codes and
 * picture captchas, which a player would read elsewhere, are read back from ServerStandIn. The
 * public helpers put the SDK's caches into a logged-in or guest state directly, without going
 * through the screens.
 */
package com.taltalix.gakuen.bili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkRegistry;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PointActivity;
import com.obratix.android.activity.RegisterActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.cache.ResultInfo;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ClientAppStandIn;
import com.obratix.android.cache.SdkConfig;
import com.obratix.stubs.ServerStandIn;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example: the game's activity starts the SDK as a game does, against the server
 * stand-in, and goes through the SDK's calls. GameHost plays the system's part (building each screen
 * the SDK starts) and the player's (typing, clicking); every listener callback is printed.
 * Run with: mvn -B -Pexample test. Inputs are system properties example.* with defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Every input can be overridden from the command line. For example, -Dexample.username=bob
     * makes USER "bob"; an unset property gives the fallback.
     */
    static String input(String name, String fallback) {
        return System.getProperty("example." + name, fallback);
    }

    @Test
    public void play() throws Exception {
        // start() comes first because it starts ServerStandIn, which every later call depends on.
        ObraTix sdk = start();
        System.out.println("[game] initialize -> distributor " + SdkConfig.distributor + ", device " + SdkConfig.deviceId);
        // The order matters. This step adds USER, whom later logins reuse, and the later steps
        // that begin with logout need the login that the step before them left behind.
        loginWithNoticeAndPassword(sdk);
        accountCalls(sdk);
        autoLoginAndSwitchAccount(sdk);
        couponAfterLogin(sdk);
        activation(sdk);
        guestLogin(sdk);
        oneClickLogin(sdk);
        cancelLogin(sdk);
        register(sdk);
        syncThreadOnNetworkFailure(sdk);
        // This second round runs after the sync step has ended with logout, so isLogin and
        // getUserInfo are also answered for a logged-out player.
        accountCalls(sdk);
        // From here on, accounts are put in place through loggedInAs or guestSignedIn rather than
        // through the login screens.
        notifyZoneAndPay(sdk);
        guestPay(sdk);
        guestWelcome(sdk);
        createRoleAndExit(sdk);
        noNetwork(sdk);
        // The server was started in start() and again in the sync step; stopping it here ends the
        // session.
        ServerStandIn.stop();
    }

    // ---- login, logout, isLogin, getUserInfo, setAccountListener ----

    static final String USER = input("username", "alice"), PASSWORD = input("password", "secret1");

    /** The game's login call up to the login page (the notice screen passes on when there is no notice). */
    static Activity loginPage(GameListener game) {
        // GameHost.open fails if the next started activity is of another class, so the notice
        // screen must be taken first, even with no notice set, before the login page can be
        // opened.
        ObraTix.getInstance().login(game);
        GameHost.open(NoticeActivity.class);
        return GameHost.open(Login_RegActivity.class);
    }

    /**
     * GameHost.click idles the main looper only once, so a caller waiting for a server answer
     * still has to wait afterwards, through open or idleUntil.
     */
    static void signIn(Activity page, String name, String password) {
        GameHost.type(page, ResourceIds.obratix_edit_username_login, name);
        GameHost.type(page, ResourceIds.obratix_edit_password_login, password);
        GameHost.click(page, ResourceIds.obratix_buttonLogin);
    }

    /** A notice first, then the password login with its refusals; the welcome screen answers after 3 s. */
    static void loginWithNoticeAndPassword(ObraTix sdk) {
        // The last argument true adds an active account; the activation scenario passes false
        // instead.
        ServerStandIn.addAccount(USER, null, PASSWORD, true);
        ServerStandIn.setNotice(1, "notice", input("notice", "Maintenance tonight at 02:00"), true);
        GameListener game = new GameListener("login");
        sdk.login(game);
        Activity notice = GameHost.open(NoticeActivity.class);
        TextView text = notice.findViewById(ResourceIds.obratix_id_notice_content);
        // The notice text becomes visible only after the notice has loaded, so the looper is run
        // until then rather than reading the text at once.
        GameHost.idleUntil(() -> text.getVisibility() == View.VISIBLE);
        System.out.println("[game] notice shown: " + text.getText());
        GameHost.click(notice, ResourceIds.obratix_id_notice_btn);
        // The notice is cleared once it has been shown, so every later login passes straight
        // through the notice screen.
        ServerStandIn.setNotice(0, null, null, true);
        Activity page = GameHost.open(Login_RegActivity.class);
        // The pairs are both fields empty, an empty password, "123" and a wrong password. Each
        // must produce a toast within the 20 s limit in GameHost, or the wait throws.
        for (String[] wrong : new String[][]{{"", ""}, {USER, ""}, {USER, "123"}, {USER, PASSWORD + "x"}}) {
            signIn(page, wrong[0], wrong[1]);
            GameHost.idleUntil(() -> ShadowToast.shownToastCount() > 0);
            System.out.println("[game] login page refuses '" + wrong[0] + "'/'" + wrong[1] + "': " + ShadowToast.getTextOfLatestToast());
            // Without the reset, shownToastCount would stay above zero and the next pair's wait
            // would pass at once on the old toast.
            ShadowToast.reset();
        }
        signIn(page, USER, PASSWORD);
        GameHost.open(WelcomeActivity.class);
        game.await();
    }

    /** isLogin and getUserInfo, answered by the loading screen. */
    static void accountCalls(ObraTix sdk) {
        GameListener isLogin = new GameListener("isLogin");
        sdk.isLogin(isLogin);
        // The listener is awaited only after its LoadingActivity has been built, because the
        // answer comes from that screen.
        GameHost.open(LoadingActivity.class);
        isLogin.await();
        GameListener info = new GameListener("getUserInfo");
        sdk.getUserInfo(info);
        GameHost.open(LoadingActivity.class);
        info.await();
    }

    /**
     * Used to end each scenario's login so the next scenario can start logged out.
     */
    static void logout(ObraTix sdk) {
        GameListener game = new GameListener("logout");
        sdk.logout(game);
        GameHost.open(LoadingActivity.class);
        game.await();
    }

    /**
     * Login again: the cached token logs in without the page. On the welcome screen the player
     * switches account; the page's dropdown lists the remembered accounts and one is deleted.
     */
    static void autoLoginAndSwitchAccount(ObraTix sdk) {
        String other = input("otherUsername", "bob");
        ServerStandIn.addAccount(other, null, PASSWORD, true);
        GameListener game = new GameListener("login");
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        // The login page is opened but not filled in: with the cached token it moves on by itself
        // to the welcome screen.
        GameHost.open(Login_RegActivity.class);
        GameHost.click(GameHost.open(WelcomeActivity.class), ResourceIds.obratix_id_welcome_change);
        System.out.println("[game] welcome screen: switch account");
        Activity page = GameHost.open(Login_RegActivity.class);
        GameHost.click(page, ResourceIds.obratix_id_more_user);
        // The dropdown lives in a popup window, not in the activity's views, so the list is found
        // through the last popup that Robolectric recorded.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.obratix_id_username_list);
        System.out.println("[game] remembered accounts: " + list.getAdapter().getItem(0) + " (" + list.getAdapter().getCount() + ")");
        // The delete button is in the adapter's row view, so row 0 is built through getView and
        // its button clicked; the remaining count is printed afterwards.
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.obratix_id_item_useraotu_del).performClick();
        System.out.println("[game] deleted; remembered accounts left: " + list.getAdapter().getCount());
        signIn(page, other, PASSWORD);
        GameHost.open(WelcomeActivity.class);
        game.await();
    }

    /** A coupon the server grants is shown after login; its button goes on to the welcome screen. */
    static void couponAfterLogin(ObraTix sdk) {
        // The previous scenario left the other account logged in, so this one logs out before the
        // new login.
        logout(sdk);
        // The coupon is cleared again once it has been shown, so later logins do not see it.
        ServerStandIn.setCoupon(input("coupon", "Welcome gift"), "100", " gems");
        GameListener game = new GameListener("login");
        Activity page = loginPage(game);
        signIn(page, USER, PASSWORD);
        TextView title = page.findViewById(ResourceIds.obratix_textview_coupon_title);
        // The coupon panel appears on the same login page after the server answers, so the wait is
        // on its title instead of on a new screen.
        GameHost.idleUntil(() -> title.isShown());
        System.out.println("[game] coupon shown: " + title.getText());
        ServerStandIn.setCoupon(null, null, null);
        GameHost.click(page, ResourceIds.obratix_button_coupon);
        GameHost.open(WelcomeActivity.class);
        game.await();
    }

    /** An account the server has not activated (500001): the activation page, with the SMS code. */
    static void activation(ObraTix sdk) {
        logout(sdk);
        String name = input("inactiveUsername", "dave"), phone = input("inactivePhone", "13800000000");
        // Passing false adds the account as not activated, which sends the login to the activation
        // page.
        ServerStandIn.addAccount(name, phone, PASSWORD, false);
        GameListener game = new GameListener("login");
        Activity page = loginPage(game);
        signIn(page, name, PASSWORD);
        // The code only exists once the activation page has asked the server for it, so this waits
        // until ServerStandIn has recorded a code for the phone.
        GameHost.idleUntil(() -> ServerStandIn.lastSmsCode(phone) != null);
        System.out.println("[game] activation page; SMS code " + ServerStandIn.lastSmsCode(phone));
        GameHost.type(page, ResourceIds.obratix_edit_activate, ServerStandIn.lastSmsCode(phone));
        GameHost.click(page, ResourceIds.obratix_button_activate);
        GameHost.open(WelcomeActivity.class);
        game.await();
    }

    /** Guest login after the picture captcha; the tourist welcome screen enters the game. */
    static void guestLogin(ObraTix sdk) {
        logout(sdk);
        GameListener game = new GameListener("login");
        Activity page = loginPage(game);
        GameHost.click(page, ResourceIds.obratix_textview_login_toursitLogin);
        // The captcha exists only after the guest link has fetched it.
        GameHost.idleUntil(() -> ServerStandIn.lastCaptcha() != null);
        System.out.println("[game] picture captcha reads " + ServerStandIn.lastCaptcha());
        GameHost.type(page, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
        GameHost.click(page, ResourceIds.obratix_captcha_login);
        GameHost.click(GameHost.open(TouristActivity.class), ResourceIds.obratix_id_tourist_enter);
        game.await();
    }

    /** One-click login through the installed client app (its stand-in), signed in to the account. */
    static void oneClickLogin(ObraTix sdk) {
        logout(sdk);
        // The one-click layout appears on the login page only when the client app package is
        // installed, so it is installed before login is called.
        GameHost.installClientApp(USER);
        GameListener game = new GameListener("login");
        Activity page = loginPage(game);
        System.out.println("[game] one-click page shown: " + page.findViewById(ResourceIds.obratix_oneClickLoginLayout).isShown());
        GameHost.click(page, ResourceIds.obratix_button_oneClickLogin);
        // The one-click button starts the client app's sign-on for a result; answerSignOn plays
        // that screen and hands the answer back to the page.
        GameHost.answerSignOn(page);
        GameHost.open(WelcomeActivity.class);
        game.await();
        // signIn(null) undoes the signIn(USER) made by installClientApp before later logins run.
        ClientAppStandIn.signIn(null);
    }

    /** Back on the login page: the game gets 6001. */
    static void cancelLogin(ObraTix sdk) {
        logout(sdk);
        GameListener game = new GameListener("login");
        loginPage(game).onBackPressed();
        game.await();
    }

    /**
     * With the server unreachable the cached login still logs in, and a sync thread keeps asking;
     * when the server is back and calls the token invalid, the game's account listener hears it.
     */
    static void syncThreadOnNetworkFailure(ObraTix sdk) throws Exception {
        // A normal login first, so the cache holds a token for the offline login that follows.
        GameListener game = new GameListener("login");
        signIn(loginPage(game), USER, PASSWORD);
        GameHost.open(WelcomeActivity.class);
        game.await();
        GameListener account = new GameListener("setAccountListener");
        sdk.setAccountListener(account);
        // The account listener is set before the server stops, so it is in place when the
        // invalidation is later noticed.
        ServerStandIn.stop();
        System.out.println("[game] server unreachable");
        game = new GameListener("login");
        // The screens follow the same path as a cached login, only now no server answers.
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        GameHost.open(Login_RegActivity.class);
        GameHost.open(WelcomeActivity.class);
        game.await();
        // The token is invalidated before the restart, so the first sync request that reaches the
        // server is refused.
        ServerStandIn.invalidateToken(game.values.getString("access_token"));
        ServerStandIn.start();
        System.out.println("[game] server back; the token was invalidated");
        // Only the account listener is awaited here; the login listener was already answered
        // offline.
        account.await();
        logout(sdk);
    }

    // ---- register, reset password, the agreement page, the standalone register screen ----

    static final String REG_PHONE = input("registerPhone", "13700137000");

    /** register: by phone, by user name, then reset password and log in; the standalone register screen. */
    static void register(ObraTix sdk) {
        // The order matters: resetPasswordAndLogin resets REG_PHONE's password, and that account
        // exists only after phoneRegister.
        phoneRegister(sdk);
        usernameRegister(sdk);
        resetPasswordAndLogin(sdk);
        standaloneRegister(sdk);
    }

    /**
     * The page asks for a code with the button; when the server wants the picture captcha first (-105) it is
     * answered. Waits until a new code has been sent and the layout is shown.
     */
    public static void askSmsCode(Activity page, int button, String phone, int shownAfter) {
        // The stand-in makes a new string for each code and captcha, so != tells a new one.
        String code = ServerStandIn.lastSmsCode(phone), captcha = ServerStandIn.lastCaptcha();
        // The current code and captcha were recorded before the click, so the waits below react
        // only to values this click produced.
        GameHost.click(page, button);
        // A new SMS code means the code was sent directly; a new captcha alone means the server
        // wants the captcha answered first.
        GameHost.idleUntil(() -> ServerStandIn.lastSmsCode(phone) != code || ServerStandIn.lastCaptcha() != captcha);
        // If the code is still the one recorded before the click, only the captcha changed, so the
        // captcha is typed and submitted.
        if (ServerStandIn.lastSmsCode(phone) == code) {
            System.out.println("[game] the server asks for the picture captcha (-105); it reads " + ServerStandIn.lastCaptcha());
            GameHost.type(page, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
            GameHost.click(page, ResourceIds.obratix_captcha_login);
        }
        // The second wait needs both a fresh code and the layout shown. For example, the next
        // button on the phone page must both send a code and switch to the submit layout before
        // the call returns.
        GameHost.idleUntil(() -> ServerStandIn.lastSmsCode(phone) != code && page.findViewById(shownAfter).isShown());
        System.out.println("[game] SMS code " + ServerStandIn.lastSmsCode(phone));
    }

    static void agree(Activity page, int layout) {
        // The same checkbox id is used in several agreement layouts, so the search starts from the
        // given layout to reach the right checkbox.
        page.findViewById(layout).findViewById(ResourceIds.obratix_id_checkboxAgree_custom).performClick();
    }

    /** Shows the refusal toast the click gives. */
    static void refused(Activity page, int button, String what) {
        // The reset ensures that the printed latest toast belongs to this click and not to an
        // earlier one.
        ShadowToast.reset();
        GameHost.click(page, button);
        System.out.println("[game] register page refuses " + what + ": " + ShadowToast.getTextOfLatestToast());
    }

    /** The country list in the area picker, refusals, the SMS code (again after the captcha), the terms, the tip screen. */
    static void phoneRegister(ObraTix sdk) {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Activity page = GameHost.open(Login_RegActivity.class);
        // The area picker is opened only after CountryCodes.countries has grown past a single
        // entry.
        GameHost.idleUntil(() -> CountryCodes.countries.size() > 1);
        GameHost.click(page, ResourceIds.obratix_id_reg_area_rl);
        // Like the account dropdown, the area list lives in a popup window.
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.obratix_id_username_list);
        System.out.println("[game] area picker: " + areas.getCount() + " areas from the server; picks "
                + ((ResultInfo) areas.getItemAtPosition(0)).getMessage());
        // A null view at position 0 selects the first area, the one printed above.
        areas.performItemClick(null, 0, 0);
        refused(page, ResourceIds.obratix_id_reg_btn_next, "an empty phone");
        GameHost.type(page, ResourceIds.obratix_edit_username_reg, REG_PHONE);
        // The first request goes through the next button, which moves to the submit layout. The
        // second asks again through that layout's obtain button, so the code typed below is the
        // later of the two.
        askSmsCode(page, ResourceIds.obratix_id_reg_btn_next, REG_PHONE, ResourceIds.obratix_register_submitLayout);
        askSmsCode(page, ResourceIds.obratix_id_register_obtain, REG_PHONE, ResourceIds.obratix_register_submitLayout);
        // The nickname, code and password are still empty here, so submitting must be refused.
        refused(page, ResourceIds.obratix_Submit_reg, "a missing code");
        GameHost.type(page, ResourceIds.obratix_edit_nicename_reg, input("nickname", "Erin"));
        GameHost.type(page, ResourceIds.obratix_edit_captcha, ServerStandIn.lastSmsCode(REG_PHONE));
        GameHost.type(page, ResourceIds.obratix_edit_password_reg, PASSWORD);
        // All fields are filled but the agreement box is not ticked, so this refusal can only be
        // about the terms.
        refused(page, ResourceIds.obratix_Submit_reg, "without the terms agreed");
        // The agreement link inside the submit layout's agreement box starts the agreement screen.
        page.findViewById(ResourceIds.obratix_id_checkboxAgreeLayout_register_submit)
                .findViewById(ResourceIds.obratix_id_buttonAgreement_custom).performClick();
        Activity terms = GameHost.open(ObraTixAgreementActivity.class);
        // Robolectric's WebView loads nothing, so the shadow's last requested URL shows which page
        // the screen asked for.
        System.out.println("[game] agreement page loads " + shadowOf((WebView) terms.findViewById(ResourceIds.obratix_agreement_webView)).getLastLoadedUrl());
        // The agreement screen is finished so the register page is back in front for the checkbox
        // and the submit.
        terms.finish();
        agree(page, ResourceIds.obratix_id_checkboxAgreeLayout_register_submit);
        GameHost.click(page, ResourceIds.obratix_Submit_reg);
        // The listener is awaited only after the tip screen's button has been clicked.
        GameHost.click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        game.await();
        System.out.println("[game] server account " + ServerStandIn.account(REG_PHONE));
    }

    /** User name registration after the picture captcha; digits-only names are refused. */
    static void usernameRegister(ObraTix sdk) {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Activity page = GameHost.open(Login_RegActivity.class);
        GameHost.click(page, ResourceIds.obratix_id_other_reg);
        // A digits-only name. The password and agreement are filled in first, so the refusal below
        // can only be about the name.
        GameHost.type(page, ResourceIds.obratix_edit_username_reg_uname, "123456789");
        GameHost.type(page, ResourceIds.obratix_edit_password_reg_uname, PASSWORD);
        agree(page, ResourceIds.obratix_id_checkboxAgreeLayout_register_uname);
        refused(page, ResourceIds.obratix_Submit_reg_uname, "the name 123456789");
        // The captcha is recorded before submitting, so the wait below sees only the one this
        // submission fetched.
        String name = input("registerUsername", "erin"), captcha = ServerStandIn.lastCaptcha();
        GameHost.type(page, ResourceIds.obratix_edit_username_reg_uname, name);
        GameHost.click(page, ResourceIds.obratix_Submit_reg_uname);
        GameHost.idleUntil(() -> ServerStandIn.lastCaptcha() != captcha);
        System.out.println("[game] picture captcha reads " + ServerStandIn.lastCaptcha());
        GameHost.type(page, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
        GameHost.click(page, ResourceIds.obratix_captcha_login);
        GameHost.click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        game.await();
        System.out.println("[game] server account " + ServerStandIn.account(name));
    }

    /** Forgotten password: a new one by phone and SMS code from the login page, then login with it. */
    static void resetPasswordAndLogin(ObraTix sdk) {
        GameListener game = new GameListener("login");
        Activity page = loginPage(game);
        // The forgotten-password form opens on the same login page, so the same activity is used
        // throughout.
        GameHost.click(page, ResourceIds.obratix_textview_login_forgetPwd);
        GameHost.type(page, ResourceIds.obratix_edit_username_reset_pwd, REG_PHONE);
        askSmsCode(page, ResourceIds.obratix_id_reset_pwd_obtain, REG_PHONE, ResourceIds.obratix_resetPwdLayout);
        String fresh = input("newPassword", "newpass1");
        GameHost.type(page, ResourceIds.obratix_edit_captcha_reset_pwd, ServerStandIn.lastSmsCode(REG_PHONE));
        GameHost.type(page, ResourceIds.obratix_edit_password_reset_pwd, fresh);
        GameHost.click(page, ResourceIds.obratix_determine_reset_pwd);
        // After the reset the page switches back to its login layout, and the reset's toast is
        // read once that layout shows.
        GameHost.idleUntil(() -> page.findViewById(ResourceIds.obratix_loginLayout).isShown());
        System.out.println("[game] password reset: " + ShadowToast.getTextOfLatestToast());
        // Signs in with the new password, which proves the reset reached the server.
        signIn(page, REG_PHONE, fresh);
        GameHost.open(WelcomeActivity.class);
        game.await();
        logout(sdk);
    }

    /** RegisterActivity started on its own, with the extras the SDK's screens get; its reply goes under the pid. */
    static void standaloneRegister(ObraTix sdk) {
        // A different number from REG_PHONE, which phoneRegister has already registered.
        String phone = input("registerPhone2", "13700137001");
        // No listener exists for this screen; the outcome is read from ActivityLauncher.pidResults
        // further down.
        Activity page = openStandaloneRegister(sdk);
        GameHost.type(page, ResourceIds.obratix_edit_username_reg, phone);
        askSmsCode(page, ResourceIds.obratix_id_reg_btn_next, phone, ResourceIds.obratix_register_submitLayout);
        askSmsCode(page, ResourceIds.obratix_id_register_obtain, phone, ResourceIds.obratix_register_submitLayout);
        GameHost.type(page, ResourceIds.obratix_edit_nicename_reg, input("nickname2", "Finn"));
        GameHost.type(page, ResourceIds.obratix_edit_captcha, ServerStandIn.lastSmsCode(phone));
        GameHost.type(page, ResourceIds.obratix_edit_password_reg, PASSWORD);
        GameHost.click(page, ResourceIds.obratix_Submit_reg);
        GameHost.click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        // remove both reads the reply stored under 4242 and drops it. Together with removing the
        // pidLocks entry, this leaves neither map holding the key that openStandaloneRegister put
        // there.
        System.out.println("[game] standalone register screen -> " + ActivityLauncher.pidResults.remove(4242)
                + "; server account " + ServerStandIn.account(phone));
        ActivityLauncher.pidLocks.remove(4242);
    }

    /** Builds RegisterActivity with the extras the SDK's screens get, its reply going under pid 4242. */
    public static RegisterActivity openStandaloneRegister(ObraTix sdk) {
        Bundle extras = new Bundle();
        // The array holds key, value pairs one after the other. The loop steps by two: i=0 puts
        // "intent" to "register", i=2 puts "appId" to SdkConfig.appKey, and so on, 14 entries
        // giving 7 extras. An odd length would overrun at config[i + 1].
        String[] config = {"intent", "register", "appId", SdkConfig.appKey, "channel", SdkConfig.distributor, "serverId",
                SdkConfig.platformUrl, "merchantId", SdkConfig.gameId, "key", SdkConfig.deviceId, "appKey", SdkConfig.appSecret};
        for (int i = 0; i < config.length; i += 2) {
            extras.putString(config[i], config[i + 1]);
        }
        extras.putInt("CallingPid", 4242);
        // The same number is the CallingPid extra and the pidLocks key, so the reply and the lock
        // entry both sit under 4242.
        ActivityLauncher.pidLocks.put(4242, 4242);
        // Built directly with Robolectric rather than through GameHost.open, because no SDK call
        // started this activity and no intent is waiting.
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(sdk.getContext(), RegisterActivity.class).putExtras(extras)).setup().get();
    }

    // ---- notifyZone, pay, the guest screens, createRole, exit, no network ----

    static final String PAYER = input("payUsername", "carol"), BIND_PHONE = input("bindPhone", "13900139000");

    /** Logs the account in through the stand-in and the SDK's caches, as a finished login leaves them. */
    public static void loggedInAs(Activity context, String name, String password) {
        // The account is added only when missing, so calling this again for the same name adds it
        // only once.
        if (ServerStandIn.account(name) == null) {
            ServerStandIn.addAccount(name, null, password, true);
        }
        // The login goes through the SDK's auth API to the server, and saveLoginInfo stores the
        // result in the SDK's cache as a finished login would.
        ObraTixAuth auth = SdkRegistry.authApi.login(context, name, password);
        SdkRegistry.sdkManager.saveLoginInfo(auth, name, password);
    }

    /** Signs a new guest in through the stand-in and the guest cache, as a finished guest login leaves them; returns its uid. */
    public static int guestSignedIn(Activity context) {
        // Logs out first, so the new guest replaces any account that is logged in.
        SdkRegistry.utils.loginout(context);
        // Fetching the captcha first gives ServerStandIn a fresh lastCaptcha for the guest
        // registration.
        SdkRegistry.authApi.fetchCaptcha(context);
        ObraTixAuth auth = SdkRegistry.authApi.register(context, ServerStandIn.lastCaptcha());
        TouristUser guest = new TouristUser();
        // mMid and mExpires are parsed as numbers, so non-numeric values throw
        // NumberFormatException here.
        guest.uid = Integer.parseInt(auth.mMid);
        guest.accessToken = auth.mAccessKey;
        guest.expireIn = Long.parseLong(auth.mExpires);
        guest.isLogin = true;
        new TouristLoginCache(context).saveTouristUser(guest);
        return guest.uid;
    }

    /** On the guest's bind page: asks for the SMS code, types it with the phone and password, agrees, submits. */
    public static void bindPhone(Activity screen, String phone, String password) {
        GameHost.type(screen, ResourceIds.obratix_edit_username_bind, phone);
        GameHost.click(screen, ResourceIds.obratix_id_bind_obtain);
        // This waits for any code for the phone, so the phone should not already have one from an
        // earlier step.
        GameHost.idleUntil(() -> ServerStandIn.lastSmsCode(phone) != null);
        System.out.println("[game] bind page: SMS code " + ServerStandIn.lastSmsCode(phone));
        GameHost.type(screen, ResourceIds.obratix_edit_captcha_bind, ServerStandIn.lastSmsCode(phone));
        GameHost.type(screen, ResourceIds.obratix_edit_password_bind, password);
        screen.findViewById(ResourceIds.obratix_id_checkboxAgreeLayout_tourist_bind)
                .findViewById(ResourceIds.obratix_id_checkboxAgree_custom).performClick();
        GameHost.click(screen, ResourceIds.obratix_Submit_bind);
    }

    static GameListener pay(ObraTix sdk, String cpTradeNo) {
        GameListener game = new GameListener("pay");
        // Only cpTradeNo differs between calls. The listener is returned unawaited so the caller
        // can work the cashier screen before awaiting.
        sdk.pay(1, PAYER, input("role", "Knight"), "z1", 600, 60, cpTradeNo, "Gems", "60 gems", "ext", game);
        return game;
    }

    /** The cashier screen the SDK starts, once it has loaded the order's page (Robolectric's WebView loads nothing). */
    public static Activity cashier() {
        Activity cashier = GameHost.open(PaymentActivity.class);
        WebView page = cashier.findViewById(ResourceIds.obratix_webView);
        // The cashier loads its page asynchronously, so this waits until the shadow WebView has
        // recorded a URL.
        GameHost.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        System.out.println("[game] cashier page loads " + shadowOf(page).getLastLoadedUrl());
        return cashier;
    }

    /** The cashier page, once paid, goes to the SDK's result address (the stand-in's page redirects there). */
    public static void paidOnThePage(Activity cashier) {
        WebView page = cashier.findViewById(ResourceIds.obratix_webView);
        // The WebViewClient is called directly with the result address, since Robolectric's
        // WebView never redirects on its own.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bilipaymentresult/success");
    }

    /** The cashier page hands the order to the payment app through the JavaScript interface the SDK adds. */
    public static void payWithTheApp(Activity cashier, String order) throws Exception {
        // The object the SDK registered under the name "android" is fetched from the shadow
        // WebView, and its method is called reflectively because its class is not visible here.
        Object js = shadowOf((WebView) cashier.findViewById(ResourceIds.obratix_webView)).getJavascriptInterface("android");
        Method startPaySdk = js.getClass().getMethod("startPaySdk", String.class, String.class, String.class);
        startPaySdk.setAccessible(true);
        // The three strings are passed as they stand, the last being the order text the caller
        // gives.
        startPaySdk.invoke(js, "alipay", "1", order);
    }

    /** pay before notifyZone (8001); notifyZone; pay on the cashier page, by the payment app, and quitting. */
    static void notifyZoneAndPay(ObraTix sdk) throws Exception {
        loggedInAs(sdk.getContext(), PAYER, PASSWORD);
        // pay is called before notifyZone and awaited at once; no screen is opened for it.
        pay(sdk, "cp-0").await();
        sdk.notifyZone("z1", input("zone", "Zone 1"), "s1", "Server 1");
        // notifyZone reaches the server asynchronously, so this waits until ServerStandIn has
        // recorded a zone; the last one recorded is printed.
        GameHost.idleUntil(() -> !ServerStandIn.zones().isEmpty());
        System.out.println("[game] notifyZone -> server got " + ServerStandIn.zones().get(ServerStandIn.zones().size() - 1));
        GameListener game = pay(sdk, "cp-1");
        paidOnThePage(cashier());
        game.await();
        // The pay report reaches ServerStandIn asynchronously, after the listener has been
        // answered, so it is waited for separately.
        GameHost.idleUntil(() -> ServerStandIn.reports().stream().anyMatch(r -> "pay".equals(r.get("actionname"))));
        System.out.println("[game] order on the server: " + ServerStandIn.orders().get(0) + "; pay reported to statistics");
        game = pay(sdk, "cp-2");
        System.out.println("[game] cashier page: pay with the payment app (its stand-in answers unpaid)");
        payWithTheApp(cashier(), "out_trade_no=\"cp-2\"&total_fee=\"6.00\"");
        game.await();
        game = pay(sdk, "cp-3");
        // The close button raises a confirmation dialog, and its positive button leaves the
        // payment and answers the listener.
        GameHost.click(cashier(), ResourceIds.obratix_title_close);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.await();
    }

    /** A guest's order is refused (-15): the tourist pay screen, upgrade to a phone account, then the cashier page. */
    static void guestPay(ObraTix sdk) {
        guestSignedIn(sdk.getContext());
        GameListener game = pay(sdk, "cp-4");
        // The SDK starts the cashier screen first and then the tourist screen, so both are opened
        // in that order to satisfy GameHost.open's class check.
        GameHost.open(PaymentActivity.class);
        Activity screen = GameHost.open(TouristActivity.class);
        System.out.println("[game] tourist pay screen for " + ((TextView) screen.findViewById(ResourceIds.obratix_tourist_pay_name)).getText());
        // The upgrade button switches the same tourist screen to its bind page, which bindPhone
        // then fills in.
        GameHost.click(screen, ResourceIds.obratix_id_tourist_pay_up);
        bindPhone(screen, BIND_PHONE, PASSWORD);
        // Once the phone is bound, the order goes on to the cashier, where it is paid.
        paidOnThePage(cashier());
        game.await();
    }

    /** The guest welcome screen: switch account; upgrade (bind a phone), then log in as that account. */
    static void guestWelcome(ObraTix sdk) {
        guestSignedIn(sdk.getContext());
        GameListener game = new GameListener("login");
        GameHost.click(guestWelcomeScreen(sdk, game), ResourceIds.obratix_id_tourist_switch);
        System.out.println("[game] guest welcome screen: switch account");
        // Pressing back on the login page that switch opened gives the login listener its answer.
        GameHost.open(Login_RegActivity.class).onBackPressed();
        game.await();
        // A second guest, whose uid is kept so the printout can compare it with the uid after
        // binding.
        int uid = guestSignedIn(sdk.getContext());
        game = new GameListener("login");
        Activity screen = guestWelcomeScreen(sdk, game);
        GameHost.click(screen, ResourceIds.obratix_id_tourist_wel_up);
        String phone = input("bindPhone2", "13900139001");
        bindPhone(screen, phone, PASSWORD);
        // The login button is clicked without typing, so this relies on the login page already
        // holding the bound account's details.
        GameHost.click(GameHost.open(Login_RegActivity.class), ResourceIds.obratix_buttonLogin);
        GameHost.open(WelcomeActivity.class);
        game.await();
        System.out.println("[game] guest " + uid + " is now " + phone + " (uid " + game.values.getString("uid") + ")");
    }

    static Activity guestWelcomeScreen(ObraTix sdk, GameListener game) {
        // With a guest cached, login passes the notice and login screens on to the tourist welcome
        // screen.
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        GameHost.open(Login_RegActivity.class);
        return GameHost.open(TouristActivity.class);
    }

    /** createRole twice: reported once. Then the exit screen. */
    static void createRoleAndExit(ObraTix sdk) throws Exception {
        sdk.createRole("s1", input("role", "Knight"));
        // The first report arrives asynchronously, so this waits for it before the second
        // createRole call.
        GameHost.idleUntil(() -> ServerStandIn.reports().stream().anyMatch(r -> "create_role".equals(r.get("actionname"))));
        sdk.createRole("s1", "Archer");
        // The pause and the no-op task on DataCollector.executor give any report from the second
        // call time to be processed before the count.
        Thread.sleep(300);
        // get() blocks until the no-op task has run on DataCollector.executor.
        DataCollector.executor.submit(() -> null).get();
        System.out.println("[game] createRole twice -> reports received: "
                + ServerStandIn.reports().stream().filter(r -> "create_role".equals(r.get("actionname"))).count());
        GameListener game = new GameListener("exit");
        sdk.exit(game);
        // The exit screen's out button answers the exit listener.
        GameHost.click(GameHost.open(ExitActivity.class), ResourceIds.obratix_id_gameout_out);
        game.await();
    }

    /** With the network off, register and pay show the dialog; closing it gives 2001. */
    static void noNetwork(ObraTix sdk) {
        ConnectivityManager network = (ConnectivityManager) sdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network infos are kept, so the same infos are restored when the step ends.
        NetworkInfo[] connected = network.getAllNetworkInfo();
        for (NetworkInfo info : connected) {
            // Each network type is replaced by a disconnected info of the same type, so every
            // network the manager reports is off.
            shadowOf(network).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        System.out.println("[game] network off");
        // The last dialog is recorded before the call, so the wait below recognizes the new one by
        // reference.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        GameListener register = new GameListener("register");
        sdk.register(register);
        GameHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[game] dialog: " + shadowOf(dialog).getMessage());
        // Closing with the positive button answers the register listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        register.await();
        GameListener game = pay(sdk, "cp-5");
        // The pay call raises a second dialog, this time closed by cancel instead of its button.
        GameHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        game.await();
        for (NetworkInfo info : connected) {
            shadowOf(network).setNetworkInfo(info.getType(), info);
        }
    }

    /** Starts the server stand-in, opens the game's activity and initializes the SDK from it. */
    public static ObraTix start() throws Exception {
        ServerStandIn.start();
        // The SDK is initialized from a fully set-up activity, which gives it its context.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        return ObraTix.initialize(true, game, input("appKey", "example-app-key"), input("appSecret", "example-secret"),
                input("appId", "example-app"), "", null);
    }
}
