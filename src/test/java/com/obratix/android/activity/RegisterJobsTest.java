/*
 * Covers registration by phone or username, password reset, the PointActivity tip screen and the
 * agreement page, starting from the game's register and login calls. ExampleGame.askSmsCode
 * presses a button that requests an SMS code for a phone and goes through a picture captcha if the
 * server asks for one. The tests show that a phone's second code always needs a captcha. Local
 * input checks answer with a toast and send nothing. Game-started flows end through GameListener,
 * but the standalone RegisterActivity leaves its answer in ActivityLauncher.pidResults.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.taltalix.gakuen.bili.ExampleGame.askSmsCode;
import static com.taltalix.gakuen.bili.GameHost.click;
import static com.taltalix.gakuen.bili.GameHost.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obratix.android.SdkTestBase;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.ExampleGame;
import com.taltalix.gakuen.bili.GameHost;
import com.taltalix.gakuen.bili.GameListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, reset password, the tip and agreement screens, from the game's calls. */
public class RegisterJobsTest extends SdkTestBase {
    /**
     * Used as a phone number for registration, and in the reset test as both the username and the
     * phone of the account.
     */
    static final String PHONE = "13800138000";

    /**
     * Several screens include the same agreement block, so the checkbox id alone is ambiguous; the
     * enclosing layout id picks which copy gets checked.
     */
    static void agree(Activity screen, int layout) {
        ((CheckBox) screen.findViewById(layout).findViewById(ResourceIds.obratix_id_checkboxAgree_custom)).setChecked(true);
    }

    @Test
    public void phoneRegistrationWithCountryListAndSmsCodeEndsOnTheTipScreen() {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Login_RegActivity reg = GameHost.open(Login_RegActivity.class);
        // The country list loads asynchronously, so the picker is opened only once all four
        // entries are in CountryCodes.countries.
        GameHost.idleUntil(() -> CountryCodes.countries.size() == 4);
        click(reg, ResourceIds.obratix_id_reg_area_rl);
        // The area picker opens as a popup window rather than an activity, so its list is taken
        // from the latest popup's content view.
        ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.obratix_id_username_list);
        // Clicking position 1 picks the second country, and its name then shows in the area field.
        areas.performItemClick(null, 1, 1);
        assertEquals("中国香港", ((TextView) reg.findViewById(ResourceIds.obratix_id_reg_area_name)).getText().toString());
        // currentIndex is static, so it is set back to the first entry here; the registration
        // below then uses that entry whatever the pick above changed.
        CountryCodes.currentIndex = 0;

        type(reg, ResourceIds.obratix_edit_username_reg, PHONE);
        // askSmsCode takes the screen, the button that requests the code, the phone that receives
        // it and the layout expected to show afterwards.
        askSmsCode(reg, ResourceIds.obratix_id_reg_btn_next, PHONE, ResourceIds.obratix_register_submitLayout);
        type(reg, ResourceIds.obratix_edit_nicename_reg, "Mio");
        type(reg, ResourceIds.obratix_edit_captcha, ServerStandIn.lastSmsCode(PHONE));
        type(reg, ResourceIds.obratix_edit_password_reg, "secret1");
        agree(reg, ResourceIds.obratix_id_checkboxAgreeLayout_register_submit);
        click(reg, ResourceIds.obratix_Submit_reg);

        // A successful registration opens PointActivity, and only its confirm button answers the
        // game with "success".
        click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        assertEquals("success", game.await());
        assertEquals("Mio", ServerStandIn.account(PHONE).get("nickname"));
    }

    @Test
    public void pictureCaptchaFirstWhenTheServerAsksWith105() {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Login_RegActivity reg = GameHost.open(Login_RegActivity.class);
        type(reg, ResourceIds.obratix_edit_username_reg, PHONE);
        askSmsCode(reg, ResourceIds.obratix_id_reg_btn_next, PHONE, ResourceIds.obratix_register_submitLayout);
        // The first code for a number comes without a picture captcha.
        assertNull(ServerStandIn.lastCaptcha());
        // The number's next code, from the phone page or resent from the submit page, needs the captcha.
        reg.onBackPressed();
        askSmsCode(reg, ResourceIds.obratix_id_reg_btn_next, PHONE, ResourceIds.obratix_register_submitLayout);
        String captcha = ServerStandIn.lastCaptcha();
        assertNotNull(captcha);
        askSmsCode(reg, ResourceIds.obratix_id_register_obtain, PHONE, ResourceIds.obratix_register_submitLayout);
        // The resend gets a new captcha. Comparing by identity is enough because each request
        // produces a new string.
        assertNotSame(captcha, ServerStandIn.lastCaptcha());
        // Two backs are needed: the first leaves the submit layout for the phone page, and the
        // second closes registration and answers "failed".
        reg.onBackPressed();
        reg.onBackPressed();
        assertEquals("failed", game.await());
    }

    @Test
    public void registerScreenRefusesBadInputAndSendsNothing() {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Login_RegActivity reg = GameHost.open(Login_RegActivity.class);
        click(reg, ResourceIds.obratix_id_reg_btn_next);
        // The toasts are read with no idle wait because these checks run locally on the click,
        // before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(reg, ResourceIds.obratix_edit_username_reg, "12ab");
        click(reg, ResourceIds.obratix_id_reg_btn_next);
        assertEquals("手机号格式不正确，请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(reg, ResourceIds.obratix_edit_username_reg, PHONE);
        click(reg, ResourceIds.obratix_Submit_reg);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reg, ResourceIds.obratix_edit_captcha, "123456");
        // A five-character password is refused on format, while "secret1" below passes that check
        // and only the missing agreement stops it.
        type(reg, ResourceIds.obratix_edit_password_reg, "12345");
        click(reg, ResourceIds.obratix_Submit_reg);
        assertEquals("密码格式不正确，请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(reg, ResourceIds.obratix_edit_password_reg, "secret1");
        click(reg, ResourceIds.obratix_Submit_reg);
        assertEquals("您没有同意我们的服务条款", ShadowToast.getTextOfLatestToast());
        // Every request shows the progress dialog when it starts: none was sent.
        assertNull(ShadowDialog.getLatestDialog());
        reg.onBackPressed();
        assertEquals("failed", game.await());
    }

    @Test
    public void usernameRegistrationAfterPictureCaptcha() {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Login_RegActivity reg = GameHost.open(Login_RegActivity.class);
        // This switches the screen to username registration, which has its own fields, agreement
        // block and submit button.
        click(reg, ResourceIds.obratix_id_other_reg);
        type(reg, ResourceIds.obratix_edit_password_reg_uname, "secret1");
        agree(reg, ResourceIds.obratix_id_checkboxAgreeLayout_register_uname);
        // A 9-digit and an 11-digit all-digit name are both refused with the same toast. No
        // captcha was requested, as the check below shows.
        for (String digits : new String[] {"123456789", PHONE}) {
            type(reg, ResourceIds.obratix_edit_username_reg_uname, digits);
            click(reg, ResourceIds.obratix_Submit_reg_uname);
            assertEquals("请不要使用9-11位纯数字用户名", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ServerStandIn.lastCaptcha());

        type(reg, ResourceIds.obratix_edit_username_reg_uname, "mio_k");
        click(reg, ResourceIds.obratix_Submit_reg_uname);
        // A valid username needs a picture captcha before the account is created.
        GameHost.idleUntil(() -> ServerStandIn.lastCaptcha() != null);
        type(reg, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
        click(reg, ResourceIds.obratix_captcha_login);
        click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        assertEquals("success", game.await());
        assertEquals("secret1", ServerStandIn.account("mio_k").get("password"));
    }

    @Test
    public void resetPasswordBySmsCodeThenLoginWithTheNewPassword() {
        ServerStandIn.addAccount(PHONE, PHONE, "oldpass1", true);
        GameListener game = new GameListener("login");
        sdk.login(game);
        GameHost.open(NoticeActivity.class);
        Login_RegActivity login = GameHost.open(Login_RegActivity.class);
        // The forget-password link switches the login page to its reset layout, where the phone
        // and code are entered.
        click(login, ResourceIds.obratix_textview_login_forgetPwd);
        type(login, ResourceIds.obratix_edit_username_reset_pwd, PHONE);
        askSmsCode(login, ResourceIds.obratix_id_reset_pwd_obtain, PHONE, ResourceIds.obratix_resetPwdLayout);
        // A second code goes after the picture captcha.
        askSmsCode(login, ResourceIds.obratix_id_reset_pwd_obtain, PHONE, ResourceIds.obratix_resetPwdLayout);
        assertNotNull(ServerStandIn.lastCaptcha());
        type(login, ResourceIds.obratix_edit_captcha_reset_pwd, ServerStandIn.lastSmsCode(PHONE));
        type(login, ResourceIds.obratix_edit_password_reset_pwd, "newpass1");
        click(login, ResourceIds.obratix_determine_reset_pwd);
        // A successful reset returns the page to the login layout, and the server then holds the
        // new password.
        GameHost.idleUntil(() -> login.findViewById(ResourceIds.obratix_loginLayout).isShown());
        assertEquals("newpass1", ServerStandIn.account(PHONE).get("password"));

        // The old password is no longer used; logging in with the new one completes the original
        // login call.
        type(login, ResourceIds.obratix_edit_username_login, PHONE);
        type(login, ResourceIds.obratix_edit_password_login, "newpass1");
        click(login, ResourceIds.obratix_buttonLogin);
        GameHost.open(WelcomeActivity.class).onBackPressed();
        assertEquals("success", game.await());
    }

    @Test
    public void agreementPageFromTheRegisterAndGuestBindScreensLoadsTheBundledTerms() throws Exception {
        GameListener game = new GameListener("register");
        sdk.register(game);
        Login_RegActivity reg = GameHost.open(Login_RegActivity.class);
        openTerms(reg, ResourceIds.obratix_id_checkboxAgreeLayout_register_submit);
        reg.onBackPressed();
        assertEquals("failed", game.await());

        // The tourist screen is opened directly here with no game call pending, so that part has
        // no listener to await.
        new ActivityLauncher(sdk.getContext()).showTourist(0);
        TouristActivity guest = GameHost.open(TouristActivity.class);
        // This button opens the guest bind form, which has its own agreement block.
        click(guest, ResourceIds.obratix_id_tourist_wel_up);
        openTerms(guest, ResourceIds.obratix_id_checkboxAgreeLayout_tourist_bind);
    }

    /**
     * Each screen's agreement button opens the same terms activity, which loads service.html from
     * the app's assets; the asset is also opened to confirm it is bundled and not empty.
     */
    static void openTerms(Activity screen, int layout) throws Exception {
        screen.findViewById(layout).findViewById(ResourceIds.obratix_id_buttonAgreement_custom).performClick();
        ObraTixAgreementActivity terms = GameHost.open(ObraTixAgreementActivity.class);
        WebView page = (WebView) terms.findViewById(ResourceIds.obratix_agreement_webView);
        assertEquals("file:///android_asset/service.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(terms.getAssets().open("service.html").available() > 0);
    }

    @Test
    public void standaloneRegisterScreenRegistersThePhoneWithItsCaptchaStep() {
        RegisterActivity reg = ExampleGame.openStandaloneRegister(sdk);
        type(reg, ResourceIds.obratix_edit_username_reg, PHONE);
        askSmsCode(reg, ResourceIds.obratix_id_reg_btn_next, PHONE, ResourceIds.obratix_register_submitLayout);
        // The second code, asked from the submit page, goes through the picture captcha, which is
        // why a captcha exists afterwards.
        askSmsCode(reg, ResourceIds.obratix_id_register_obtain, PHONE, ResourceIds.obratix_register_submitLayout);
        assertNotNull(ServerStandIn.lastCaptcha());
        type(reg, ResourceIds.obratix_edit_nicename_reg, "Mio");
        type(reg, ResourceIds.obratix_edit_captcha, ServerStandIn.lastSmsCode(PHONE));
        type(reg, ResourceIds.obratix_edit_password_reg, "secret1");
        click(reg, ResourceIds.obratix_Submit_reg);
        click(GameHost.open(PointActivity.class), ResourceIds.obratix_id_point_determine);
        // The standalone screen has no GameListener; its answer is found in
        // ActivityLauncher.pidResults under 4242, as this JSON.
        assertEquals("{\"result\":\"1\"}", ActivityLauncher.pidResults.get(4242));
        assertEquals("Mio", ServerStandIn.account(PHONE).get("nickname"));
    }

    @Test
    public void aRefusedCaptchaSubmitOnTheStandaloneScreenClosesItsProgressDialog() {
        RegisterActivity reg = ExampleGame.openStandaloneRegister(sdk);
        type(reg, ResourceIds.obratix_edit_username_reg, PHONE);
        askSmsCode(reg, ResourceIds.obratix_id_reg_btn_next, PHONE, ResourceIds.obratix_register_submitLayout);
        click(reg, ResourceIds.obratix_id_register_obtain); // a second code needs the picture captcha
        GameHost.idleUntil(() -> reg.findViewById(ResourceIds.obratix_captcha_login).isShown());
        ServerStandIn.addAccount(PHONE, null, "secret1", true); // meanwhile the number is taken
        type(reg, ResourceIds.obratix_captcha_edit, ServerStandIn.lastCaptcha());
        click(reg, ResourceIds.obratix_captcha_login);
        // Once the server refuses the captcha submit because the number is taken, the test passes
        // only after the latest progress dialog has been dismissed.
        GameHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
