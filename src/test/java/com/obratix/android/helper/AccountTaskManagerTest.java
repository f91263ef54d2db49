/*
 * Drives AccountTaskManager's account tasks end to end against ServerStandIn: login, activation,
 * registration, SMS codes, password reset, guest binding and the country list. run() hands a
 * recording listener to a task, waits until onFinish has come and checks that onStart came too;
 * failureCode and smsCode build on it. Codes a person would read from a phone or a picture are
 * read back from the server's state. Every test starts with an emptied server and a fresh
 * ApiHelper in SdkRegistry.
 */
package com.obratix.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.ApiHelper;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.CountryCodes;
import com.obratix.stubs.ServerStandIn;
import com.taltalix.gakuen.bili.GameHost;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTaskManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountTaskManager tasks;

    /** Records what a task reports; the failure Bundle or the success Bundle. */
    static class Outcome implements TaskCallBackListener {
        Bundle success, failure;
        boolean started, finished;

        public void onStart() { started = true; }
        public void onSuccess(Bundle result) { success = result; }
        public void onFailed(Bundle result) { failure = result; }
        public void onFinish() { finished = true; }
    }

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        SdkRegistry.authApi = new ApiHelper();
        SdkRegistry.accountTaskManager = AccountTaskManager.getInstance().setContext(context);
        tasks = SdkRegistry.accountTaskManager;
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    private Outcome run(Consumer<TaskCallBackListener> task) {
        Outcome outcome = new Outcome();
        task.accept(outcome);
        // Waits on onFinish rather than on a result, so the same helper serves tasks that fail as
        // well as tasks that succeed.
        GameHost.idleUntil(() -> outcome.finished);
        assertTrue(outcome.started);
        return outcome;
    }

    /**
     * A task that succeeded leaves failure null, so getString throws and the test fails.
     */
    private int failureCode(Consumer<TaskCallBackListener> task) {
        Bundle failure = run(task).failure;
        assertNotNull(failure.getString("message"));
        return failure.getInt("e_code");
    }

    /**
     * Type 1 asks for a reset code, which ServerStandIn sends only to a registered number; any
     * other type goes only to a number not yet registered.
     */
    private String smsCode(String tel, String type) {
        assertNotNull(run(l -> tasks.requestSmsCode(tel, "1", "", type, l)).success);
        return ServerStandIn.lastSmsCode(tel);
    }

    @Test
    public void passwordLoginGivesTheAccountWithNameAndCoupon() {
        int uid = ServerStandIn.addAccount("alice", "13800000001", "secret1", true);
        ServerStandIn.setCoupon("Welcome", "gems", "100 gems");
        ObraTixAuth auth = run(l -> tasks.login("alice", "secret1", "", "", l)).success.getParcelable("auth");
        assertEquals(String.valueOf(uid), auth.mMid);
        assertEquals("alice", auth.mUName);
        assertTrue(auth.mActivate);
        assertEquals("Welcome", auth.mCoupon.getTitle());
        // A wrong password fails with ServerStandIn's WRONG_PASSWORD, -627, as the task's e_code.
        assertEquals(ServerStandIn.WRONG_PASSWORD, failureCode(l -> tasks.login("alice", "wrong1", "", "", l)));
    }

    @Test
    public void accountNeedingActivationIsActivatedWithTheSmsCode() {
        ServerStandIn.addAccount("carol", "13800000003", "secret3", false);
        ObraTixAuth auth = run(l -> tasks.login("carol", "secret3", "", "", l)).success.getParcelable("auth");
        assertFalse(auth.mActivate); // the server answered 500001
        // The activation code goes to the phone bound to the account, so it is read back by that
        // number.
        assertNotNull(run(l -> tasks.requestActivationCode(auth, l)).success);
        String code = ServerStandIn.lastSmsCode("13800000003");
        ObraTixAuth activated = run(l -> tasks.activate(auth.mAccessKey, code, l)).success.getParcelable("auth");
        assertTrue(activated.mActivate);
        assertEquals("true", ServerStandIn.account("carol").get("activated"));
    }

    @Test
    public void usernameRegistrationNeedsThePictureCaptcha() {
        // ServerStandIn removes a session's captcha on every check, right or wrong, so after the
        // failed XXXX attempt a fresh one must be fetched before the retry.
        SdkRegistry.authApi.fetchCaptcha(context);
        assertEquals(-105, failureCode(l -> tasks.registerByName("bob", "XXXX", "secret2", l)));
        SdkRegistry.authApi.fetchCaptcha(context);
        // registerByName hands back the new uid under result.
        String uid = run(l -> tasks.registerByName("bob", ServerStandIn.lastCaptcha(), "secret2", l)).success.getString("result");
        assertEquals(ServerStandIn.account("bob").get("uid"), uid);
    }

    @Test
    public void phoneRegistrationNeedsTheRightSmsCode() {
        String code = smsCode("13900000001", "");
        // 000000 never matches, because codes run from 100000 to 999999. A wrong code leaves the
        // stored one in place, so the right code still works on the next call.
        assertEquals(ServerStandIn.WRONG_SMS_CODE, failureCode(l -> tasks.registerByPhone("13900000001", "1", "Dan", "000000", "secret4", l)));
        // Here the uid comes back under request, not result.
        String uid = run(l -> tasks.registerByPhone("13900000001", "1", "Dan", code, "secret4", l)).success.getString("request");
        assertEquals(ServerStandIn.account("13900000001").get("uid"), uid);
    }

    @Test
    public void aSecondSmsCodeNeedsThePictureCaptcha() {
        // The first code for a number needs no captcha. After it the server has counted one send,
        // so the second request is refused with -105 until a captcha is given.
        smsCode("13900000002", "");
        assertEquals(-105, failureCode(l -> tasks.requestSmsCode("13900000002", "1", "", "", l)));
        SdkRegistry.authApi.fetchCaptcha(context);
        assertNotNull(run(l -> tasks.requestSmsCode("13900000002", "1", ServerStandIn.lastCaptcha(), "", l)).success);
    }

    @Test
    public void passwordIsResetWithTheSmsCode() {
        ServerStandIn.addAccount("erin", "13800000005", "old555", true);
        String code = smsCode("13800000005", "1");
        assertTrue(run(l -> tasks.resetPassword("13800000005", code, "1", "new555", l)).success.getBoolean("result"));
        assertEquals("new555", ServerStandIn.account("erin").get("password"));
    }

    @Test
    public void guestIsUpgradedByBindingAPhone() {
        SdkRegistry.authApi.fetchCaptcha(context);
        // register with a valid captcha makes a guest account, named guest followed by its uid.
        ObraTixAuth guest = SdkRegistry.authApi.register(context, ServerStandIn.lastCaptcha());
        String code = smsCode("13900000003", "");
        assertNotNull(run(l -> tasks.bindPhone("13900000003", "1", code, guest.mAccessKey, "secret6", l)).success);
        // Binding renames the guest to its phone, so the lookup by phone finds the same uid, no
        // longer marked as a guest.
        assertEquals("false", ServerStandIn.account("13900000003").get("guest"));
        assertEquals(guest.mMid, ServerStandIn.account("13900000003").get("uid"));
    }

    @Test
    public void countryListIsLoaded() {
        assertNotNull(run(l -> tasks.loadCountryList(l)).success);
        // ServerStandIn's country list has four entries.
        assertEquals(4, CountryCodes.countries.size());
    }
}
