/*
 * Checks InputValidator's refusals and their toasts, the password eye switch, and when the clear
 * button shows. The checks run on the views of the reset-password layout, set into a Robolectric
 * activity. Each check reads only the latest toast through ShadowToast, so the order of the steps
 * decides which message is expected.
 */
package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obratix.android.SdkRegistry;
import com.obratix.android.widget.SwitchImg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules the login, register, reset and bind forms rest on, on the reset form's views. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    private Activity activity;
    private EditText phone;
    private EditText code;
    private EditText password;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceContext.initialize(activity);
        activity.setContentView(LayoutIds.obratix_reset_pwd);
        phone = (EditText) activity.findViewById(ResourceIds.obratix_edit_username_reset_pwd);
        code = (EditText) activity.findViewById(ResourceIds.obratix_edit_captcha_reset_pwd);
        password = (EditText) activity.findViewById(ResourceIds.obratix_edit_password_reset_pwd);
    }

    @Test
    public void inputChecksRefuseEmptyOrMalformedFields() {
        SdkRegistry.utils = new AccountUtils();
        // An empty phone field is refused with the ask-for-phone toast; 12ab then fails the format
        // check instead.
        assertFalse(InputValidator.isPhoneValid(activity, phone));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("12ab");
        assertFalse(InputValidator.isPhoneValid(activity, phone));
        assertEquals("手机号格式不正确，请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        // isRegisterInputValid checks phone, code, password and then the agreement flag, stopping
        // at the first failure. Each step below fills in the field that failed, so that the next
        // toast appears.
        assertFalse(InputValidator.isRegisterInputValid(activity, phone, code, password, true));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        // A five-character password is refused here, while secret1, seven characters, is accepted
        // below.
        password.setText("12345");
        assertFalse(InputValidator.isRegisterInputValid(activity, phone, code, password, true));
        assertEquals("密码格式不正确，请输入正确的密码", ShadowToast.getTextOfLatestToast());
        password.setText("secret1");
        // With every field valid, false for the last argument (terms not agreed) is what still
        // fails.
        assertFalse(InputValidator.isRegisterInputValid(activity, phone, code, password, false));
        assertEquals("您没有同意我们的服务条款", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.isRegisterInputValid(activity, phone, code, password, true));
    }

    @Test
    public void passwordSwitchShowsAndHidesThePassword() {
        SwitchImg eye = (SwitchImg) activity.findViewById(ResourceIds.obratix_reset_pwd_switchImg);
        // The listener ties the switch's status changes to this field's visibility.
        eye.setOnStatusChangeListener(new PasswordVisibilityListener(password));
        password.setText("secret1");

        // The first click shows the text and the second hides it again.
        eye.performClick();
        assertEquals("secret1", shown(password));
        eye.performClick();
        assertFalse(shown(password).equals("secret1"));
        // Setting the status draws the state but leaves the listener alone.
        eye.setStatus(SwitchImg.SHOW);
        assertFalse(shown(password).equals("secret1"));
    }

    @Test
    public void clearButtonShowsOnlyWithText() {
        ImageButton clear = (ImageButton) activity.findViewById(ResourceIds.obratix_reset_pwd_usernameDel);
        phone.addTextChangedListener(new ClearButtonWatcher(clear));
        phone.setOnFocusChangeListener(new ClearButtonFocusListener(clear));
        View.OnTouchListener touch = new ClearButtonTouchListener(phone, clear);
        // One ACTION_DOWN at 1,1, reused for both touches.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertEquals(View.GONE, clear.getVisibility());

        // A touch on an empty field is not consumed and leaves the button hidden.
        assertFalse(touch.onTouch(phone, down));
        assertEquals(View.GONE, clear.getVisibility());
        // The text watcher shows the button as soon as there is text and hides it when the text is
        // cleared.
        phone.setText("138");
        assertEquals(View.VISIBLE, clear.getVisibility());
        phone.setText("");
        assertEquals(View.GONE, clear.getVisibility());

        phone.setText("138");
        // Losing focus hides the button even though there is text; touching the field then brings
        // it back.
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        assertEquals(View.GONE, clear.getVisibility());
        touch.onTouch(phone, down);
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    /**
     * Applies the field's transformation, so a hidden password gives its mask characters instead
     * of the text.
     */
    private static String shown(EditText edit) {
        return edit.getTransformationMethod().getTransformation(edit.getText(), edit).toString();
    }
}
