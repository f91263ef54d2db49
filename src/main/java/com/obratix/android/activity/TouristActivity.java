/*
 * Runs the guest-account screens of the SDK: a welcome page, an upgrade page that binds a phone
 * number, an image-captcha page and a pay prompt, all sibling layouts of one content view that are
 * shown or hidden in turn. pageState records which page is up and by which path it was reached,
 * and onBackPressed and the show methods read it to pick the next page, the slide animations and
 * whether the close or back button shows. Launch extras choose the first page, fill SdkConfig and
 * give callingPid. finishWithResult hands a JSON result back to the waiting caller through
 * ActivityLauncher before the activity finishes.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.DataCollector;
import com.obratix.android.cache.ResultInfo;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.AnimResources;
import com.obratix.android.utils.CaptchaCountDown;
import com.obratix.android.utils.ClearButtonFocusListener;
import com.obratix.android.utils.ClearButtonWatcher;
import com.obratix.android.utils.ClearButtonTouchListener;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.PasswordVisibilityListener;
import com.obratix.android.utils.UsernamePopup;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.SwitchImg;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristActivity extends BaseActivity{
    private SwitchImg passwordSwitch;
    CheckBoxAgreeLayout agreementCheckBox;
    private Button submitButton;
    Button obtainCaptchaButton;
    CaptchaCountDown countDown;
    ImageView captchaImage;
    EditText captchaEdit;
    private Button captchaLoginButton;
    private TextView payNameText;
    private Button payUpgradeButton;
    private View titleLayout;
    private View areaLayout;
    private View welcomeLayout;
    private View bindLayout;
    private View mainLayout;
    private View captchaLayout;
    private View payLayout;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleText;
    private Animation leftAnimation;
    private Animation rightAnimation;
    /**
     * Only ever set to 0 in this class, by showWelcomePage.
     */
    private int pageFlag;
    // 0 welcome, 1 bind, 2 pay, 101 captcha from bind, 102 bind from pay, 103 captcha from pay bind
    int pageState;
    /**
     * Not assigned anywhere in this class.
     */
    DataCollector dataCollector;
    private TextView touristNameText;
    private TextView switchAccountText;
    private TextView enterGameText;
    private Button welcomeUpgradeButton;
    /**
     * Key into ActivityLauncher.pidResults and pidLocks; it is read from the "CallingPid" extra in
     * onCreate and stays 0 when that extra is absent.
     */
    int callingPid;
    Bundle extras;
    private TouristUser touristUser;
    private TouristLoginCache touristLoginCache;
    private RelativeLayout regAreaLayout;
    private TextView regAreaName;
    UsernamePopup areaPopup;
    /**
     * These bind-page views stay null until the first showBindPage call, so submitBindRequest and
     * the clear listeners depend on that page having been shown.
     */
    EditText usernameEdit;
    EditText captchaBindEdit;
    EditText passwordEdit;
    ImageButton usernameDelButton;
    ImageButton captchaDelButton;
    /**
     * The values of pageState.
     */
    private final int stateWelcome = 0;
    /**
     * Left without private so that the listener classes can compare pageState against it.
     */
    final int stateBind = 1;
    private final int statePay = 2;
    private final int stateBindCaptcha = 101;
    final int statePayBind = 102;
    private final int statePayCaptcha = 103;
    Context activityContext;
    Handler messageHandler;

    /**
     * The handler exists from construction on, so messages can be posted to it before onCreate
     * runs; onDestroy clears and drops it.
     */
    public TouristActivity() {
        activityContext = this;
        messageHandler = new TouristHandler(this);
    }

    /**
     * Fills the name and the upgrade listener only on the first call, with payNameText as the
     * marker, and then shows the pay layout with no animation. When the nickname is empty the uid
     * is shown as text, so uid 42 shows "42".
     */
    private void showPayPage() {
        if (payNameText == null) {
            payNameText = (TextView) findViewById(ResourceIds.obratix_tourist_pay_name);
            payUpgradeButton = (Button) findViewById(ResourceIds.obratix_id_tourist_pay_up);
            touristUser = touristLoginCache.getTouristUser();
            payNameText.setText(!TextUtils.isEmpty(touristUser.nickname) ? touristUser.nickname : String.valueOf(touristUser.uid));
            payUpgradeButton.setOnClickListener(new TouristPayUpgradeListener(this));
        }
        payLayout.setVisibility(View.VISIBLE);
        pageState = statePay;
        titleText.setText("");
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        // The width is 160 dp in pixels, for example 320 px at density 2.0.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(SdkRegistry.utils.dip2px(activityContext, 160.0f), LinearLayout.LayoutParams.MATCH_PARENT));
        captchaLayout.setVisibility(View.GONE);
        bindLayout.setVisibility(View.GONE);
        welcomeLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
    }

    /**
     * Upgrade page, reached from welcome (0), from either captcha state (101, 103) or from pay
     * (2). The branch sets the next state: 0 and 101 lead to 1 with the back button, while 2 and
     * 103 lead to 102 with the close button, so back on that page cancels the payment. Any other
     * state keeps pageState unchanged and plays no transition.
     */
    final void showBindPage() {
        bindLayout.setVisibility(View.VISIBLE);
        // The first call looks up the fields, wires the clear buttons, the password toggle and the
        // agreement box, and creates the countdown that is bound to the obtain-captcha button.
        if (usernameEdit == null) {
            usernameEdit = (EditText) findViewById(ResourceIds.obratix_edit_username_bind);
            captchaBindEdit = (EditText) findViewById(ResourceIds.obratix_edit_captcha_bind);
            passwordEdit = (EditText) findViewById(ResourceIds.obratix_edit_password_bind);
            usernameDelButton = (ImageButton) findViewById(ResourceIds.obratix_bind_usernameDel);
            captchaDelButton = (ImageButton) findViewById(ResourceIds.obratix_bind_captchaDel);
            passwordSwitch = (SwitchImg) findViewById(ResourceIds.obratix_bind_switchImg);
            agreementCheckBox = (CheckBoxAgreeLayout)findViewById(ResourceIds.obratix_id_checkboxAgreeLayout_tourist_bind);
            submitButton = (Button)findViewById(ResourceIds.obratix_Submit_bind);
            obtainCaptchaButton = (Button)findViewById(ResourceIds.obratix_id_bind_obtain);
            usernameEdit.setOnTouchListener(new ClearButtonTouchListener(usernameEdit, usernameDelButton));
            usernameEdit.setOnFocusChangeListener(new ClearButtonFocusListener(usernameDelButton));
            usernameEdit.addTextChangedListener(new ClearButtonWatcher(usernameDelButton));
            captchaBindEdit.setOnTouchListener(new ClearButtonTouchListener(captchaBindEdit, captchaDelButton));
            captchaBindEdit.setOnFocusChangeListener(new ClearButtonFocusListener(captchaDelButton));
            captchaBindEdit.addTextChangedListener(new ClearButtonWatcher(captchaDelButton));
            passwordEdit.setOnFocusChangeListener(new TouristPasswordFocusListener(this));
            usernameDelButton.setOnClickListener(new TouristUsernameClearListener(this));
            captchaDelButton.setOnClickListener(new TouristCaptchaClearListener(this));
            agreementCheckBox.setButtonOnClickListener(new TouristAgreementListener(this));
            passwordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(passwordEdit));
            // The password starts in the SHOW state of the switch.
            passwordSwitch.setStatus(SwitchImg.SHOW);
            submitButton.setOnClickListener(new TouristBindSubmitListener(this));
            countDown = new CaptchaCountDown(obtainCaptchaButton);
            obtainCaptchaButton.setOnClickListener(new TouristObtainCaptchaListener(this));
        }
        if (pageState == stateWelcome) {
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
            welcomeLayout.setAnimation(leftAnimation);
            bindLayout.setAnimation(rightAnimation);
            leftAnimation.start();
            rightAnimation.start();
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            pageState = stateBind;
        } else if (pageState == stateBindCaptcha) {
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
            bindLayout.setAnimation(leftAnimation);
            captchaLayout.setAnimation(rightAnimation);
            leftAnimation.start();
            rightAnimation.start();
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            pageState = stateBind;
        } else if (pageState == statePayCaptcha) {
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
            bindLayout.setAnimation(leftAnimation);
            captchaLayout.setAnimation(rightAnimation);
            leftAnimation.start();
            rightAnimation.start();
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            pageState = statePayBind;
        } else if (pageState == statePay) {
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
            bindLayout.setAnimation(leftAnimation);
            payLayout.setAnimation(rightAnimation);
            pageState = statePayBind;
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        titleText.setText("升级");
        areaLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        // The title bar is 260 dp wide here, for example 520 px at density 2.0, against 160 dp on
        // the pay page.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(SdkRegistry.utils.dip2px(activityContext, 260.0f), LinearLayout.LayoutParams.MATCH_PARENT));
        welcomeLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        // The captcha and password fields are cleared on every show while the username is kept, so
        // a return from the captcha page keeps the typed number.
        captchaBindEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * Always lands in state 0 and hides every other layout and the title bar; the slide animation
     * plays only when coming from the bind page (1).
     */
    private void showWelcomePage() {
        welcomeLayout.setVisibility(View.VISIBLE);
        if (pageState == stateBind) {
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
            welcomeLayout.setAnimation(leftAnimation);
            bindLayout.setAnimation(rightAnimation);
            leftAnimation.start();
            rightAnimation.start();
        }
        areaLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        bindLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        pageFlag = 0;
        pageState = stateWelcome;
    }

    /**
     * When the captcha layout is already visible, only the input is cleared and a new image is
     * fetched. Otherwise the layout is shown with a white placeholder, and performClick runs the
     * image's reload listener to load the first captcha.
     */
    final void showCaptchaPage(){
        if (captchaEdit == null) {
            captchaEdit = (EditText) findViewById(ResourceIds.obratix_captcha_edit);
            captchaImage = (ImageView) findViewById(ResourceIds.obratix_captcha_img);
            captchaLoginButton = (Button) findViewById(ResourceIds.obratix_captcha_login);
            captchaImage.setOnClickListener(new TouristCaptchaReloadListener(this));
            captchaLoginButton.setOnClickListener(new TouristCaptchaConfirmListener(this));
        }
        captchaEdit.setText("");
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            doGetCaptcha(captchaImage);
        } else {
            captchaLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
            titleText.setText("验证");
            captchaImage.performClick();
            leftAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
            rightAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
            captchaLayout.setAnimation(rightAnimation);
            bindLayout.setAnimation(leftAnimation);
            // State 1 becomes 101 and 102 becomes 103, so back later returns to the matching bind
            // state; any other state is left as it is.
            if (pageState == stateBind) {
                pageState = stateBindCaptcha;
            } else if (pageState == statePayBind) {
                pageState = statePayCaptcha;
            }
            leftAnimation.start();
            rightAnimation.start();
            areaLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the shared layouts and buttons, then reads the launch extras. With no extras the page
     * switch, SdkConfig, callingPid and the back, close and area listeners are all skipped, and
     * every layout keeps its XML visibility.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.obratix_activity_tourist);
        mainLayout = findViewById(ResourceIds.obratix_touristMainLayout);
        touristLoginCache = new TouristLoginCache(activityContext);
        titleLayout = findViewById(ResourceIds.obratix_titleLayout);
        areaLayout = findViewById(ResourceIds.obratix_areaLayout);
        welcomeLayout = findViewById(ResourceIds.obratix_touristWelLayout);
        bindLayout = findViewById(ResourceIds.obratix_touristBindLayout);
        captchaLayout = findViewById(ResourceIds.obratix_touristCaptchaLayout);
        payLayout = findViewById(ResourceIds.obratix_touristPayLayout);
        closeButton = (ImageButton) findViewById(ResourceIds.obratix_title_close);
        backButton = (ImageButton) findViewById(ResourceIds.obratix_title_back);
        titleText = (TextView) findViewById(ResourceIds.obratix_title_content);
        closeButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        extras = getIntent().getExtras();
        if (extras != null) {
            // "tourist" opens the welcome page with the cached guest name and "touristpay" opens
            // the pay page; any other value shows no page but still copies the configuration
            // below.
            if (extras.getString("intent").equals("tourist")) {
                switchAccountText = (TextView) findViewById(ResourceIds.obratix_id_tourist_switch);
                touristNameText = (TextView) findViewById(ResourceIds.obratix_tourist_name);
                enterGameText = (TextView) findViewById(ResourceIds.obratix_id_tourist_enter);
                welcomeUpgradeButton = (Button) findViewById(ResourceIds.obratix_id_tourist_wel_up);
                touristUser = touristLoginCache.getTouristUser();
                if (touristUser != null) {
                    touristNameText.setText(!TextUtils.isEmpty(touristUser.nickname) ? touristUser.nickname : "" + touristUser.uid);
                }
                switchAccountText.setOnClickListener(new TouristSwitchAccountListener(this));
                enterGameText.setOnClickListener(new TouristEnterGameListener(this));
                welcomeUpgradeButton.setOnClickListener(new TouristWelcomeUpgradeListener(this));
                showWelcomePage();
            } else if (extras.getString("intent").equals("touristpay")) {
                showPayPage();
            }
            // The extra keys are read into SdkConfig fields under different names, for example
            // "merchantId" into gameId and "appKey" into appSecret; Bundle.getString returns null
            // for a key that is absent.
            try {
                SdkConfig.appKey = extras.getString("appId");
                SdkConfig.distributor = extras.getString("channel");
                SdkConfig.platformUrl = extras.getString("serverId");
                SdkConfig.gameId = extras.getString("merchantId");
                SdkConfig.deviceId = extras.getString("key");
                SdkConfig.appSecret = extras.getString("appKey");
                callingPid = extras.getInt("CallingPid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            backButton.setOnClickListener(new TouristBackListener(this));
            closeButton.setOnClickListener(new TouristCloseListener(this));
            regAreaLayout = (RelativeLayout) findViewById(ResourceIds.obratix_id_reg_area_rl);
            regAreaName = (TextView) findViewById(ResourceIds.obratix_id_reg_area_name);
            // The area label starts at the first entry of CountryCodes.countries, while bind and
            // captcha requests read CountryCodes.currentIndex.
            regAreaName.setText(((ResultInfo) CountryCodes.countries.get(0)).getMessage());
            areaPopup = new UsernamePopup(activityContext, regAreaName, titleLayout, mainLayout, titleLayout);
            regAreaLayout.setOnClickListener(new TouristAreaPickerListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages keeps queued work from reaching the views after
        // destroy; the field is then nulled.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        // Stops the running countdown so that it no longer updates the obtain-captcha button.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the trimmed phone number, area code, SMS code and password with the cached guest
     * accessToken. The username and password are also passed to TouristBindCallback, which handles
     * the reply.
     */
    final void submitBindRequest() {
        String username = usernameEdit.getText().toString().trim();
        // The area code is the code of the entry at CountryCodes.currentIndex, turned into a
        // string.
        String areaCode = String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode());
        String captcha = captchaBindEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        SdkRegistry.accountTaskManager.bindPhone(username, areaCode, captcha, touristUser.accessToken, password, new TouristBindCallback(this, activityContext, username, password));
    }

    /**
     * Acts only on the pay states 2 and 102 and does nothing elsewhere. It returns result -1 with
     * error_code 6001 and a user-cancelled message to the caller.
     */
    final void cancelPayment() {
        if (pageState != statePayBind && pageState != statePay) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", -1);
            obj.put("error_msg", "用户取消支付");
            obj.put("error_code", 6001);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithResult(obj);
    }

    /**
     * Reads the phone number from the given field and starts TouristSendCodeTask with the
     * image-captcha code, the extra code and that field, so the task can reach the view.
     */
    protected void requestCaptcha(TextView textView, String captchaCode, String extraCode) {
        String username = textView.getText().toString().trim();
        String areaCode = String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode());
        new TouristSendCodeTask(this, username, areaCode, captchaCode, extraCode, textView).execute(new String[0]);
    }

    /**
     * Stores the JSON text under callingPid, then calls notifyAll on the lock registered for that
     * pid to wake the waiting thread. If no lock is registered, synchronized on null throws
     * NullPointerException, the catch logs it, and finish still runs.
     */
    protected void finishWithResult(JSONObject result) {
        if (result != null) {
            ActivityLauncher.pidResults.put(callingPid, result.toString());
        }
        Integer lock = ActivityLauncher.pidLocks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Back goes from 1 to welcome and from 101 or 103 to bind; 2 and 102 cancel the payment. Any
     * other state, such as 0, finishes with the cached guest login as a success.
     */
    @Override
    public void onBackPressed() {
        if (pageState == stateBind) {
            showWelcomePage();
        } else if (pageState == stateBindCaptcha || pageState == statePayCaptcha) {
            showBindPage();
        } else if (pageState == statePayBind || pageState == statePay) {
            cancelPayment();
        } else {
            // In any other state, such as welcome (0), the cached guest login goes back as a
            // success with result "1". The username and nickname fall back to the uid text when no
            // nickname is set.
            touristUser = touristLoginCache.getTouristUser();
            JSONObject jSONObject = new JSONObject();
            String uid = String.valueOf(touristUser.uid);
            String accessToken = touristUser.accessToken;
            String expireIn = String.valueOf(touristUser.expireIn);
            String refreshToken = touristUser.accessToken;
            String nickname;
            if (!TextUtils.isEmpty(touristUser.nickname)) {
                nickname = touristUser.nickname;
            } else {
                nickname = "" + touristUser.uid;
            }
            try {
                jSONObject.put("result", "1");
                jSONObject.put("uid", uid);
                jSONObject.put("username", nickname);
                jSONObject.put("nickname", nickname);
                jSONObject.put("access_token", accessToken);
                jSONObject.put("expire_times", expireIn);
                jSONObject.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            finishWithResult(jSONObject);
        }
    }
}
