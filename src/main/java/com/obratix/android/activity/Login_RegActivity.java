/*
 * Runs the SDK's login and registration screen in one activity. It swaps layouts by setting their
 * visibility and playing slide animations: password login, phone registration with an SMS code and
 * a submit step, username registration, password reset, image-captcha verification, activation,
 * one-click external login, and a coupon screen. The int fields mode and state record the current
 * flow and screen; each show or switch method reads the old state to pick animations and then
 * writes the new one, and onBackPressed maps each state to the screen before it. Server work goes
 * through SdkRegistry.accountTaskManager or task objects whose results come back to onAuthResult,
 * finishLoginWithAccount, finishLoginWithUser or onBiliAuthResult, which store the account, report
 * the login and then show a coupon or finish. A cancel writes a JSON result keyed by the caller's
 * pid into ActivityLauncher.pidResults and notifies that pid's lock object.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.api.AccountSyncThread;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ClientLoginChecker;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.ServerConfig;
import com.obratix.android.cache.Coupon;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.ResultInfo;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserInfoCache;
import com.obratix.android.cache.UserInfoCacheMap;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.cache.UsernameListCache;
import com.obratix.android.cache.UsernamePasswordMap;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.AccountUtils;
import com.obratix.android.utils.AnimResources;
import com.obratix.android.utils.CaptchaCountDown;
import com.obratix.android.utils.ClearButtonFocusListener;
import com.obratix.android.utils.ClearButtonTouchListener;
import com.obratix.android.utils.ClearButtonWatcher;
import com.obratix.android.utils.CountDownHelper;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformationMethod;
import com.obratix.android.utils.PasswordVisibilityListener;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.utils.UsernamePopup;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.SwitchImg;
import com.obratix.android.widget.UserAutoViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本状态和状态之间的联系
 * 
 * 三个基本状态：
 * 
 * mode=0 表示是登录，
 * 
 * mode=1 表示是注册，
 * 
 * mode=4 表示是一键登录
 * 
 * 
 * 状态：
 * 
 * state=0 表示“登录”状态；
 * 
 * state=1 表示“手机号注册”状态；
 * 
 * state=2 表示“提交”状态，返回进入state=1的"手机号注册"状态；
 * 
 * state=3 表示“激活”状态；
 * 
 * state=4 表示“一键登录”状态；
 * 
 * state=5 表示“返利”状态；
 * 
 * state=6 表示“帐号注册”状态，返回进入state=1的"手机号注册"状态；
 * 
 * state=7 表示“重置密码”状态，返回进入state=0的"登录"状态；
 * 
 * state=101~105 表示“验证”状态，返回进入之前的状态；
 * 
 */
public class Login_RegActivity extends BaseActivity {
	
	/**
	 * Set to this in onCreate; showWelcomeAndFinish and showTouristAndFinish cast it to Activity,
	 * which holds only because of that assignment.
	 */
	Context context;
	
	/**
	 * Screen codes stored in state. Activation uses the bare literal 3 in switchToLogin,
	 * backToLoginFromActivate and showActivate. stateBack is only compared in showActivate, where
	 * it selects request option 3 and activation option 2002.
	 */
	private final int stateHome = 0;
	private final int stateRegister = 1;
	private final int stateSubmit = 2;
	private final int stateOneClick = 4;
	private final int stateCoupon = 5;
	private final int stateUnameRegister = 6;
	private final int stateReset = 7;
	private final int stateBack = 8;
	
	/**
	 * Captcha-screen codes, one per screen that can open the captcha view; showCaptchaDialog picks
	 * one from the current state, and onBackPressed uses it to return to that same screen.
	 */
	private final int stateCaptchaLogin = 101;
	private final int stateCaptchaReg = 102;
	private final int stateCaptchaReset = 103;
    private final int stateCaptchaSubmit = 104;
	private final int stateCaptchaPhone = 105;
	/**
	 * Request code for the single-sign-on activity started in startBiliSso; onActivityResult
	 * ignores results that carry any other code.
	 */
	private static int ssoRequestCode = 1000;
    /**
     * Most recent auth result; doActivate reads its access key and requestBiliAuthCode passes it,
     * so both need a completed login before the activation screen is used.
     */
    ObraTixAuth auth;
    /**
     * Overwritten by every validation and submit method (login, username registration, phone
     * registration); onAuthResult saves whatever these hold at that moment and may remember them
     * as a username/password pair.
     */
    String username;
    String password;
    /**
     * Set from the agreement checkbox only in validateUnameInput.
     */
    private boolean agreed = false;
    
    private View mainLayout;
    View loginLayout;
    private View registerLayout;
    private View activateLayout;
    View oneClickLayout;
    private View couponLayout;
    private View captchaLayout;
    private View titleLayout;
    private View areaLayout;
    private View unameRegisterLayout;
    private View resetPwdLayout;
    private View registerSubmitLayout;
    private View registerCaptchaLayout;
    private TextView titleText;
    private ImageButton closeButton;
    private ImageButton backButton;
    private CheckBox rememberPasswordCheck;
    private Button loginButton;
    private Button regButton;
    private Button captchaLoginButton;
    private Button submitRegButton;
    private Button activateButton;
    private Button oneClickLoginButton;
    private Button couponButton;
    private TextView oneClickSwitchUserText;
    private TextView couponTitleText;
    private TextView couponItemText;
    private TextView couponTimeText;
    private Button submitUnameRegButton;
    private Button obtainResetButton;
    private Button determineResetButton;
    ImageView captchaImage;
    EditText captchaEdit;
    private EditText activateCodeEdit;
    /**
     * Country picker for phone numbers; released in onDestroy. The chosen index lives in the
     * static CountryCodes.currentIndex, which every SMS, register and reset request reads.
     */
    UsernamePopup areaPicker;
    
    private SwitchImg loginPasswordSwitch;
    private SwitchImg regPasswordSwitch;
    private SwitchImg resetPasswordSwitch;
    EditText usernameEdit;
    EditText loginPasswordEdit;
    private EditText nicenameRegEdit;
    EditText regUsernameEdit;
    EditText regPasswordEdit;
    EditText unameRegEdit;
    private EditText unameRegPasswordEdit;
    EditText captchaEditReg;
    EditText resetUsernameEdit;
    EditText resetPasswordEdit;
    EditText resetCaptchaEdit;
    private TextView forgetPwdText;
    private TextView phoneRegText;
    private ImageButton usernameDelButton;
    ImageButton regUsernameDelButton;
    private ImageButton unameRegUsernameDel;
    ImageButton resetUsernameDel;
    ImageButton regCaptchaDelButton;
    ImageButton resetCaptchaDel;
    private SwitchImg unameRegPasswordSwitch;
    Button regNextButton;
    private TextView otherRegText;
    private TextView touristLoginText;
    /**
     * Built on the first visit to the reset screen and reused on later visits; cancelled and
     * cleared in onDestroy.
     */
    CountDownTimer countDownTimer;
    Button obtainCaptchaButton;
    /**
     * One countdown shared by the "obtain code" and "next" registration buttons, so both listeners
     * drive the same timer.
     */
    CountDownHelper obtainCallback;
    private APScrollView loginScroll;
    APScrollView regScroll;
    SwitchImg moreUserSwitch;
    CheckBoxAgreeLayout regAgreeLayout;
    private RelativeLayout areaLayoutRel;
    TextView areaNameText;
    
    private CheckBoxAgreeLayout unameAgreeLayout;   
    /**
     * Process id of the app that opened this screen; it is the key for the result map and the lock
     * map in ActivityLauncher.
     */
    int callingPid;
    
    DataCollector loginNotifier;
    /**
     * Username-to-password map read from localAccountStore; the dropdown fills the password field
     * from it and replaces it after a deletion.
     */
    private Map accounts;
    LoginCache accountStore;
    UsernameListCache localAccountStore;
    /**
     * In the login path onCreate loads this from LoginCache; otherwise it starts as an empty
     * UserParcelable. The submit methods copy the typed name and password into it, and doLogin
     * reads its token and uid.
     */
    UserParcelable userInfo;
    TouristUser touristInfo;
    TouristLoginCache touristStore;
    private ClientLoginChecker biliChecker;
	JSONObject touristResult;
	
	UserAutoViewAdapter userAutoAdapter;
	PopupWindow userListPopup;
	
	/**
	 * Static, so the references outlive any one instance of the activity; cancelPollingTasks casts
	 * each to AccountSyncThread, so anything stored here must be that type.
	 */
	static Thread userSyncThread;
	private static Thread pollThreadB;
	static Thread touristSyncThread;
	
	private List userNames;
	
    /**
     * Decides what back does on a root screen (cancel login, cancel registration, or step back)
     * and whether phone registration shows the close or the back button.
     */
    int mode;
    /**
     * Read by every transition to choose animations and by onBackPressed to choose the previous
     * screen; each transition writes its own code last.
     */
    int state;
    
    private Animation inAnimation;
    private Animation outAnimation;
    private Bundle extras;
    
    private UserInfoCacheMap deviceInfo;
    private UserInfoCache systemConfig;
    
    /**
     * Created in the constructor, before onCreate runs; finishWithResult and onDestroy both set it
     * to null.
     */
    Handler handler;
   
    /**
     * The LoginHandler receives this activity when it is built, which is before any view exists.
     */
    public Login_RegActivity(){
    	handler = new LoginHandler(this);
    }
    
    /**
     * Works out whether the saved user's session is treated as expired and starts
     * SavedAccountLoginTask with that flag and a tag string. Only STATUS_LOGGED_IN gives
     * shouldExpire false; every other status gives true.
     */
    private void autoLoginUser(){
	    // Called before the status check; startTouristLogin and finishLoginWithUser make the
	    // opposite call, loginoutUser, before a tourist login.
	    SdkRegistry.utils.loginoutTourist(context);
		int loginStatus = SdkRegistry.utils.checkLoginedStatus(context);
		final boolean shouldExpire;
		
		if (loginStatus == AccountUtils.STATUS_NEED_REFRESH && loginStatus == AccountUtils.STATUS_EXPIRED) {
			shouldExpire = true;
		}else if (loginStatus == AccountUtils.STATUS_LOGGED_IN) {
			shouldExpire = false;
		}else{
			shouldExpire = true;
		}
		// Example: status EXPIRED gives "expires_91002_91004", NEED_REFRESH gives
		// "expires_91002_91003", any other non-logged-in status gives "expires_91002", and
		// STATUS_LOGGED_IN leaves the buffer empty.
		final StringBuffer sb= new StringBuffer("");
		if(shouldExpire){
			sb.append("expires");
			sb.append("_91002");
			if(loginStatus == AccountUtils.STATUS_EXPIRED){
				sb.append("_91004");
			}else if(loginStatus == AccountUtils.STATUS_NEED_REFRESH){
				sb.append("_91003");	
			}
		}
	    
		// userInfo here is the record onCreate read from LoginCache, already checked to have a
		// non-empty access token.
		new SavedAccountLoginTask(this, shouldExpire, sb).execute(userInfo);
	}
	
	/**
	 * Same expiry rule and tag string as autoLoginUser, but for the tourist record, and it runs no
	 * logout of its own; startTouristLogin calls loginoutUser before reaching here.
	 */
	private void autoLoginTourist(){
		int loginStatus = SdkRegistry.utils.checkTouristLoginedStatus(context);
		final boolean shouldExpire;
		
		if (loginStatus == AccountUtils.STATUS_NEED_REFRESH && loginStatus == AccountUtils.STATUS_EXPIRED) {
			shouldExpire = true;
		}else if (loginStatus == AccountUtils.STATUS_LOGGED_IN) {
			shouldExpire = false;
		}else{
			shouldExpire = true;
		}
		final StringBuffer sb= new StringBuffer("");
		if(shouldExpire){
			sb.append("expires");
			sb.append("_91002");
			if(loginStatus == AccountUtils.STATUS_EXPIRED){
				sb.append("_91004");
			}else if(loginStatus == AccountUtils.STATUS_NEED_REFRESH){
				sb.append("_91003");	
			}
		}
	    
		// touristInfo was set either by onCreate or by startTouristLogin just before this call.
		new SavedGuestLoginTask(this, shouldExpire, sb).execute(touristInfo);
	}
	
	/**
	 * Hands the caller's pid to the launcher for the logged-in welcome, then closes; unlike
	 * finishWithResult it writes no result and notifies no lock.
	 */
	final void showWelcomeAndFinish() {
		ActivityLauncher activityLauncher = new ActivityLauncher((Activity) context);
		activityLauncher.showWelcome(callingPid);
		finish();
	}
	
	/**
	 * Tourist counterpart of showWelcomeAndFinish, with the same pid hand-off and the same close.
	 */
	final void showTouristAndFinish() {
		ActivityLauncher activityLauncher = new ActivityLauncher((Activity) context);
		activityLauncher.showTourist(callingPid);
		finish();
	}
	
	/**
	 * Prefills the login form from the record in LoginCache. initLoginView calls it last, so the
	 * saved password ends up shown through PasswordTransformationMethod rather than the mask set
	 * earlier.
	 */
	private void fillSavedAccount() {
		// 自动获取保存的用户信息
		if (accountStore == null) {
			accountStore = new LoginCache(context);
		}

		try {
			// If getUser returns null, the next line throws and the catch below only logs it,
			// leaving both fields as they were.
			UserParcelable account = accountStore.getUser();

			this.username = account.username;
			if (!TextUtils.isEmpty(username)) {
				usernameEdit.setText(username);
			}
			
			// Replaces the shared MaskTransformationMethod on the password field only; the
			// username field keeps the mask.
			loginPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			if (!TextUtils.isEmpty(account.originalPassword)) {
				password = account.originalPassword;
				loginPasswordEdit.setText(password);
			}
		} catch (Exception ex) {
			LogUtils.printExceptionStackTrace(ex);
		}
	}
	
	/**
	 * Opens the list of remembered usernames under the username field. The popup and its list are
	 * built only on the first call, so names remembered later in this same activity do not appear
	 * in it.
	 */
	final void showUserDropdown() {
		if (userListPopup != null && userListPopup.isShowing()) {
			return;
		}

		if (userListPopup == null) {
			View mView = getLayoutInflater().inflate(LayoutIds.obratix_username_list, null);
			ListView userList = (ListView) mView.findViewById(ResourceIds.obratix_id_username_list);
			// Picking a name fills both fields, taking the password from the accounts map for that
			// name, then closes the list.
			userList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String name = (String) userAutoAdapter.mList.get(position);
					usernameEdit.setText(name);
					loginPasswordEdit.setText((String) accounts.get(name));
					dismissUserDropdown();
				}
			});

			userAutoAdapter = new UserAutoViewAdapter(context);
			// Per-row delete: the row position comes from the clicked view's Integer tag, so the
			// adapter must set that tag on each delete button.
			userAutoAdapter.setDelOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int position = ((Integer) v.getTag()).intValue();
					String key = (String) userAutoAdapter.mList.get(position);

					UsernamePasswordMap usernamePassword = localAccountStore.getUsernameMap();
					// The name is removed from the stored map and the map is saved before the
					// on-screen list changes, so the stored list and the visible list stay the
					// same.
					usernamePassword.usernamePasswordMap.remove(key);
					localAccountStore.saveUsernameMap(usernamePassword);
					accounts = usernamePassword.usernamePasswordMap;

					userAutoAdapter.mList.remove(position);
					userAutoAdapter.notifyDataSetChanged();
					// Deleting the last name closes the popup instead of leaving an empty list
					// open.
					if (userAutoAdapter.mList.isEmpty()) {
						dismissUserDropdown();
					}
				}
			});

			userList.setAdapter(userAutoAdapter);
			// Names come from the key set of the stored username/password map.
			userNames = new ArrayList();
			accounts = localAccountStore.getUsernameMap().usernamePasswordMap;

			for (String name : (Set<String>) accounts.keySet()) {
				userNames.add(name);
			}
			userAutoAdapter.mList.addAll(userNames);

			// Width matches the username field; height is half the main layout's height, for
			// example 400 px for an 800 px layout.
			int width = usernameEdit.getWidth();
			int height = mainLayout.getHeight();
			userListPopup = new PopupWindow(mView, width, (int) (height * 0.5f));
			userListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Focusable so the list receives touches and key input. Whichever way the popup
			// closes, the dismiss listener resets the arrow switch to DROP.
			userListPopup.setFocusable(true);
			userListPopup.setOutsideTouchable(false);
			userListPopup.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					moreUserSwitch.setStatus(SwitchImg.DROP);
				}
			});
		}

		// Reached both on the first call and on reuse; update applies the settings before the
		// popup is anchored under the username field.
		userListPopup.update();
		userListPopup.showAsDropDown(usernameEdit);
	}	

	final void dismissUserDropdown() {
		if (userListPopup != null) {
			userListPopup.dismiss();
		}
	}
	
	/**
	 * Stops each of the three static sync threads that is not null.
	 */
	final void cancelPollingTasks() {
		if (userSyncThread != null) {
			((AccountSyncThread) userSyncThread).stopSync();
		}

		if (pollThreadB != null) {
			((AccountSyncThread) pollThreadB).stopSync();
		}

		if (touristSyncThread != null) {
			((AccountSyncThread) touristSyncThread).stopSync();
		}
	}
	
	/**
	 * Sends the typed activation code with the access key of the last auth; the option (2001 or
	 * 2002, chosen in showActivate) goes to ActivateCallback.
	 */
	void doActivate(int obtion) {
		String cookie_info = auth.mAccessKey;
		String activeCode = activateCodeEdit.getText().toString();
		SdkRegistry.accountTaskManager.activate(cookie_info, activeCode,
        		                  new ActivateCallback(this, context, obtion));	
	}
	
	/**
	 * Fills the coupon card and binds its button to the right exit: the tourist finish when
	 * checkIsLogined is false, otherwise the welcome finish.
	 */
	void showCoupon(Coupon coupon) {
		couponLayout.setVisibility(View.VISIBLE);
	    couponTitleText.setText(coupon.getTitle());
	    couponItemText.setText(coupon.getAmount() + coupon.getUnit());
	    couponTimeText.setText(coupon.getStartTime() + " ~ " + coupon.getEndTime());
	
	    // The button's action is chosen here, when the card is shown; onBackPressed in stateCoupon
	    // just clicks the button, so back takes the same exit.
	    if (!SdkRegistry.utils.checkIsLogined(context)) {
	    	couponButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showTouristAndFinish();
				}
	    	});
	    } else {
	    	couponButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showWelcomeAndFinish();
				}
	    	});
	    }
	    // Clears the title and hides the other screens and both title buttons, so the only way
	    // forward is the coupon button or back.
	    titleText.setText("");
	    loginLayout.setVisibility(View.GONE);
	    oneClickLayout.setVisibility(View.GONE);
	    activateLayout.setVisibility(View.GONE);
	    areaLayout.setVisibility(View.GONE);
	    captchaLayout.setVisibility(View.GONE);
	    closeButton.setVisibility(View.GONE);
	    backButton.setVisibility(View.GONE);
	    state = stateCoupon;
	}

	/**
	 * Completes a tourist login. The fields of the incoming user are copied into the stored
	 * tourist record rather than replacing it, so stored fields this method does not set keep
	 * their values. A null user does nothing beyond logout and closing the progress dialog.
	 */
	void finishLoginWithUser(TouristUser user, ObraTixAuth auth) {
		
		SdkRegistry.utils.loginoutUser(context);
		
		ProgressDialogUtils.dismiss();

		if (user != null){
			TouristUser tu = touristStore.getTouristUser();
			tu.accessToken = user.accessToken;
			tu.refreshToken = user.refreshToken;
			tu.expireIn = user.expireIn;
			tu.updateTime = user.updateTime;
			// The last-login time comes from ServerConfig.getCorrectedTime rather than the device
			// clock.
			tu.lastLoginTime = ServerConfig.getCorrectedTime();
			tu.isLogin = true;

            if (auth != null) {
            	// Example: with an empty mUName and uid 123 the nickname becomes "123".
            	tu.nickname = !TextUtils.isEmpty(auth.mUName) ? auth.mUName : "" + user.uid;
            	tu.avatar = auth.mAvatar;
            	tu.sAvatar = auth.mBig_Avatar;
            }
            touristStore.saveTouristUser(tu);
            String id = String.valueOf(user.uid);
			loginNotifier = new DataCollector(context, id);
			// Reports the nickname of the incoming user object, not the nickname just written to
			// the stored record.
			loginNotifier.reportLogin(0, user.nickname, 0);
            
			// A coupon in the auth result takes priority; otherwise the tourist screen is shown
			// and the activity closes.
			if (auth != null && auth.mCoupon != null) {
				showCoupon(auth.mCoupon);
			} else {
				showTouristAndFinish();
			}
		}
	}
	
	/**
	 * Completes a saved-account or SSO login. A null account leaves the activity open with the
	 * progress dialog closed.
	 */
	void finishLoginWithAccount(UserParcelable account, ObraTixAuth auth) {
		ProgressDialogUtils.dismiss();
		
		if (account != null){
			// Stores the account together with its auth, before the login report and before the
			// coupon or finish step.
			SdkRegistry.sdkManager.saveAccount(account, auth);
			loginNotifier = new DataCollector(context, String.valueOf(account.uid));
			loginNotifier.reportLogin(0, account.nickname, 0);
            if (auth != null && auth.mCoupon != null) {
            	showCoupon(auth.mCoupon);
            } else {
        		// Plain finish: no welcome screen and no result placed in
        		// ActivityLauncher.pidResults.
        		finish();
			}
		}
	}

	/**
	 * Handles a successful tourist auth; auth must not be null, since it is used at once for
	 * logging. The tourist record is saved before the result JSON is built.
	 */
	void onBiliAuthResult(ObraTixAuth auth) {
		SdkRegistry.utils.loginoutUser(context);
		LogUtils.d("----resultBiliAuth----", auth.toString());
		ProgressDialogUtils.dismiss();
		this.auth = auth;
		JSONObject jsonResultObject = new JSONObject();
		// mMid, mExpires and mLongExpires must be numeric text here; otherwise
		// saveTouristInfoWithAuth throws before the toast, the report or the exit below run.
		saveTouristInfoWithAuth(this.auth);
		String uid = this.auth.mMid;
		String accessKey = this.auth.mAccessKey;
		String expires = this.auth.mExpires;
		// refresh_token is filled with the access key, the same value saveTouristInfoWithAuth
		// stores as the refresh token.
		String refreshKey = this.auth.mAccessKey;
		String nicknameString = !TextUtils.isEmpty(auth.mUName) ? auth.mUName : uid;
		String usernameString = !TextUtils.isEmpty(auth.mUName) ? auth.mUName : nicknameString;
		ToastUtils.showLongToast(context, "游客" + this.auth.mUName + "欢迎进入游戏");

		try {
			jsonResultObject.put("result", "1");
			jsonResultObject.put("uid", uid);
			jsonResultObject.put("username", usernameString);
			jsonResultObject.put("nickname", nicknameString);
			jsonResultObject.put("access_token", accessKey);
			jsonResultObject.put("expire_times", expires);
			jsonResultObject.put("refresh_token", refreshKey);
			// Assigned only after every put succeeds; if one throws, touristResult keeps its
			// previous value.
			touristResult = jsonResultObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loginNotifier = new DataCollector(context, uid);
		loginNotifier.reportLogin(0, usernameString, 0);

		// The coupon card, if any, takes priority over the tourist finish.
		if (auth.mCoupon != null) {
			showCoupon(auth.mCoupon);
		} else {
			showTouristAndFinish();
		}
	}

	/**
	 * Completes a password login. A null auth only closes the progress dialog, leaving the form on
	 * screen so the user can try again.
	 */
	void onAuthResult(ObraTixAuth auth, boolean checkLoginRemember) {
		ProgressDialogUtils.dismiss();
		
		// The nested checks rely on username and password having been set by validateLoginInput
		// and doLogin just before the request.
		if (auth != null) {
			this.auth = auth;
			// Saves the auth with the typed username and password before the coupon or remember
			// step below.
			SdkRegistry.sdkManager.saveLoginInfo(this.auth, this.username, this.password);
			String uid = this.auth.mMid;
			// The login report uses the typed name if there is one, otherwise the name in the
			// auth.
			String loginName = !TextUtils.isEmpty(username) ? username : this.auth.mUName;
			loginNotifier = new DataCollector(context, uid);
			loginNotifier.reportLogin(0, loginName, 0);
			
            // When a coupon is shown, the remember-password step and the welcome finish are
            // skipped; the coupon button later chooses the exit.
            if (auth.mCoupon != null) {
            	showCoupon(auth.mCoupon);
            } else {
            	// The map is saved even when the pair is not added, so an unchecked remember box
            	// leaves the stored map as it was.
            	UsernamePasswordMap usernamePassword = localAccountStore.getUsernameMap();
				if (checkLoginRemember) {
					usernamePassword.usernamePasswordMap.put(this.username, this.password);
				}

				localAccountStore.saveUsernameMap(usernamePassword);
                JSONObject jsonResultObject = new JSONObject();    				

				// Reads the stored user back from a new LoginCache, so the uid and token fields
				// below come from what was just saved, not from the form.
				userInfo = new LoginCache(context).getUser();

				String uid2 = String.valueOf(userInfo.uid);
				// Name fallbacks: nickname, else uid; username, else nickname. Example: with empty
				// names and uid 42 both become "42".
				String nicknameString = !TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : uid2;
				String usernameString = !TextUtils.isEmpty(userInfo.username) ? userInfo.username : nicknameString;
				ToastUtils.showLongToast(context, this.auth.mUName + "欢迎进入游戏");
                
				try {
					jsonResultObject.put("result", "1");
					jsonResultObject.put("uid", uid2);
					jsonResultObject.put("username", usernameString);
					jsonResultObject.put("nickname", nicknameString);
					jsonResultObject.put("access_token", userInfo.accessToken);
					jsonResultObject.put("expire_times", userInfo.expireIn);
					jsonResultObject.put("refresh_token", userInfo.refreshToken);
				} catch (Exception e) {
					e.printStackTrace();
				}

				showWelcomeAndFinish();
			}
		}
	}
	
	/**
	 * Registers by username using the captcha typed on the captcha screen (state stateCaptchaReg);
	 * the fields were already checked by validateUnameInput before that screen opened.
	 */
	void loginWithPassword(String captcha) {
		this.username = unameRegEdit.getText().toString();
		this.password = unameRegPasswordEdit.getText().toString();

		// Copied into userInfo so later code that reads it sees the same credentials that were
		// sent.
		userInfo.username = this.username;
		userInfo.password = this.password;

		SdkRegistry.accountTaskManager.registerByName(username, captcha, password,
				                  new UsernameRegisterCallback(this, context));
	}
	
	/**
	 * The option (1, 2 or 3 from showActivate) is passed through to ActivationCodeCallback along
	 * with the current auth.
	 */
	void requestBiliAuthCode(int obtion) {
		SdkRegistry.accountTaskManager.requestActivationCode(auth, new ActivationCodeCallback(
				                                            this, context, obtion));
	}

	/**
	 * Starts a tourist login: a stored tourist session with an access token is restored through
	 * autoLoginTourist, otherwise a guest login task runs with the typed captcha. Unlike onCreate,
	 * this path does not require isLogin on the stored record.
	 */
	void startTouristLogin(String captcha) {
		ProgressDialogUtils.show(context, null, "数据发送中，请稍候...", true, false);
		touristInfo = touristStore.getTouristUser();
		SdkRegistry.utils.loginoutUser(context);

		// The uid test is made on the uid's string form.
		if (touristInfo != null && !TextUtils.isEmpty(touristInfo.accessToken) && !TextUtils.isEmpty("" + touristInfo.uid)) {
			autoLoginTourist();
		} else {
			new GuestLoginTask(this).execute(new String[] { captcha });
		}
	}

	/**
	 * Binds the login screen and resets mode to 0 and state to home. Only the tourist_bind and
	 * login paths in onCreate call it, so the login-screen fields are set only on those paths.
	 */
	private void initLoginView() {
		mode = 0;
		state = stateHome;
		titleText.setText("登录");

		loginPasswordSwitch = (SwitchImg) findViewById(ResourceIds.obratix_switchImg);
		usernameEdit = (EditText) findViewById(ResourceIds.obratix_edit_username_login);
		loginPasswordEdit = (EditText) findViewById(ResourceIds.obratix_edit_password_login);
		rememberPasswordCheck = (CheckBox) findViewById(ResourceIds.obratix_checkBoxRemeberPassword);
		loginButton = (Button) findViewById(ResourceIds.obratix_buttonLogin);
		regButton = (Button) findViewById(ResourceIds.obratix_buttonReg);
		usernameDelButton = (ImageButton) findViewById(ResourceIds.obratix_login_usernameDel);
		loginScroll = (APScrollView) findViewById(ResourceIds.obratix_login_ScrollView);
		touristLoginText = (TextView) findViewById(ResourceIds.obratix_textview_login_toursitLogin);
		forgetPwdText = (TextView) findViewById(ResourceIds.obratix_textview_login_forgetPwd);
		moreUserSwitch = (SwitchImg) findViewById(ResourceIds.obratix_id_more_user);
		moreUserSwitch.setOnStatusChangeListener(new SwitchImg.OnStatusChangeListener() {
			public void onStatusChange(int status) {
				if (userListPopup != null && userListPopup.isShowing()) {
					dismissUserDropdown();
				} else {
					showUserDropdown();
				}
			}
		});

		usernameEdit.addTextChangedListener(new ClearButtonWatcher(usernameDelButton));
		usernameEdit.setOnTouchListener(new ClearButtonTouchListener(usernameEdit, usernameDelButton));
		usernameEdit.setOnFocusChangeListener(new ClearButtonFocusListener(usernameDelButton));
		// Focus changes on the password field also go to the username field's clear button.
		loginPasswordEdit.setOnFocusChangeListener(new ClearButtonFocusListener(usernameDelButton));

		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loginPasswordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(loginPasswordEdit));
		usernameDelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				usernameEdit.setText("");
			}
		});

		// One mask instance serves both fields; fillSavedAccount later swaps the password field's
		// transformation.
		MaskTransformationMethod mask = new MaskTransformationMethod();
		usernameEdit.setTransformationMethod(mask);
		loginPasswordEdit.setTransformationMethod(mask);

		// doLogin reads the raw field text again, so the values sent are untrimmed, while the
		// checks here were made on trimmed copies.
		loginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (validateLoginInput()) {
					doLogin();
				}
			}
		});
		regButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPhoneRegister();
			}
		});
		// The tourist link goes through the captcha screen first; from home that screen becomes
		// stateCaptchaLogin, and its confirm button runs startTouristLogin.
		touristLoginText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showCaptchaDialog();
			}
		});
		// Opens the reset screen from home, which sets stateReset; back from there returns to
		// login.
		forgetPwdText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showResetPassword();
			}
		});

		// Must run after the password field gets the mask, since it replaces that field's
		// transformation.
		fillSavedAccount();
	}

	/**
	 * Starts the single-sign-on activity of another installed app through an explicit component
	 * and action, sending this package's name; the answer arrives in onActivityResult.
	 */
	final void startBiliSso() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
        intent.putExtra("package_name", getPackageName());
        intent.setAction("tv.danmaku.bili.action.AUTHORIZE");

        try {
        	startActivityForResult(intent, ssoRequestCode);
        } catch (ActivityNotFoundException e) {
        	// When no such activity exists, the stack trace is printed and the plain login screen
        	// is shown instead.
        	e.printStackTrace();

        	switchToLogin();
        }
	}
	
	/**
	 * Entry for the register intent only: sets mode 1 and shows phone registration without
	 * animation. Here the close button returns to login instead of running onBackPressed.
	 */
	private void switchToRegister() {
		mode = 1;
		state = stateRegister;

		registerLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.VISIBLE);
		registerCaptchaLayout.setVisibility(View.VISIBLE);
		registerSubmitLayout.setVisibility(View.GONE);

		titleText.setText("注册");
		// This replaces any close listener set before; on the register path initLoginView never
		// runs, so this is the only one.
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchToLogin();
			}
		});
	}
	
	/**
	 * Returns to the login screen from any other screen. The old state decides which layout slides
	 * out; for states not listed, the animations are loaded and started but this method attaches
	 * them to no view.
	 */
	final void switchToLogin() {
		mainLayout.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.VISIBLE);
		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
		
        // State must still hold the previous screen here; it is reset to stateHome only at the end
        // of the method.
        if (state == stateRegister) {
        	loginLayout.setAnimation(inAnimation);
	        registerLayout.setAnimation(outAnimation);
        } else if (state == 3) {
        	// 激活
        	loginLayout.setAnimation(inAnimation);
	        activateLayout.setAnimation(outAnimation);
        } else if (state == stateOneClick) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    		
        	oneClickLayout.setAnimation(inAnimation);
	        loginLayout.setAnimation(outAnimation);
        } else if (state == stateReset) {
        	loginLayout.setAnimation(inAnimation);
	        resetPwdLayout.setAnimation(outAnimation);
        }

		// Both animations are non-null on every path, since they are loaded just above before the
		// branch.
		inAnimation.start();
        outAnimation.start();
        
		// Hides every other screen except the coupon layout and restores the close button, so this
		// works from any state.
		titleText.setText("登录");
		registerLayout.setVisibility(View.GONE);
		activateLayout.setVisibility(View.GONE);
		oneClickLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		unameRegisterLayout.setVisibility(View.GONE);
		resetPwdLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        // Always mode 0, even when coming from the one-click or register flows, so back from here
        // follows the login rules in onBackPressed.
        mode = 0;
        state = stateHome;
	}
	
	/**
	 * Used by onBackPressed in mode 4: in state 3 it returns to the one-click screen and sets
	 * stateOneClick; in any other state it does nothing.
	 */
	private void backToLoginFromActivate() {
        if (state == 3) {
			oneClickLayout.setVisibility(View.VISIBLE);
				
			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
        	oneClickLayout.setAnimation(inAnimation);
	        activateLayout.setAnimation(outAnimation);

			inAnimation.start();
	        outAnimation.start();
	        	
	 		titleText.setText("登录");
			registerLayout.setVisibility(View.GONE);
			activateLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			captchaLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
	        backButton.setVisibility(View.GONE);
	        state = stateOneClick;
        }
	}
	
	/**
	 * Shows phone registration from username registration, login home, the phone captcha screen or
	 * the submit step; each of these old states picks its own slide pair.
	 */
	final void showPhoneRegister() {
		registerLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.VISIBLE);
		registerCaptchaLayout.setVisibility(View.VISIBLE);

        if (state == stateUnameRegister) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);

    		registerLayout.setAnimation(inAnimation);
	        unameRegisterLayout.setAnimation(outAnimation);
        } else if (state == stateHome) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    		
    		loginLayout.setAnimation(inAnimation);
	        registerLayout.setAnimation(outAnimation);
        } else if (state == stateCaptchaPhone) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
    		
    		registerLayout.setAnimation(inAnimation);
	        captchaLayout.setAnimation(outAnimation);
        } else if (state == stateSubmit) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
    		
    		registerCaptchaLayout.setAnimation(inAnimation);
	        registerSubmitLayout.setAnimation(outAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        		
		titleText.setText("手机号注册");
		loginLayout.setVisibility(View.GONE);
		unameRegisterLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		registerSubmitLayout.setVisibility(View.GONE);
		// Mode 0 shows the back button, and back from stateRegister in mode 0 leads to
		// switchToLogin. In other modes the close button is shown, and in mode 1 its listener from
		// switchToRegister also goes to login.
		if (mode == 0) {
			closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}
		// Set last so the animation branches above could still read the previous screen.
		state = stateRegister;
	}

	/**
	 * Moves to the submit step after the code request, showing the phone number that was entered.
	 * The captcha, nickname and password fields are cleared on every visit, including the return
	 * from stateCaptchaSubmit.
	 */
	final void showRegisterSubmit() {
		registerLayout.setVisibility(View.VISIBLE);
		registerSubmitLayout.setVisibility(View.VISIBLE);
		// Copies the phone field's text as it is into the label, without trimming.
		phoneRegText.setText(regUsernameEdit.getText().toString());
		
        if (state == stateRegister) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
    		
    		registerCaptchaLayout.setAnimation(inAnimation);
	        registerSubmitLayout.setAnimation(outAnimation);
        } else if (state == stateCaptchaSubmit) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
    		
    		captchaLayout.setAnimation(inAnimation);
	        registerLayout.setAnimation(outAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        		
		titleText.setText("手机号注册");
		loginLayout.setVisibility(View.GONE);
		unameRegisterLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		registerCaptchaLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
		// From stateSubmit, back returns to phone registration and the captcha screen returns
		// here.
		state = stateSubmit;
		captchaEditReg.setText("");
		nicenameRegEdit.setText("");
		regPasswordEdit.setText("");
	}
	
	/**
	 * Opens the activation screen and requests an activation code at once. The old state picks the
	 * request and activation options: home gives 1 and 2001, stateBack gives 3 and 2002, any other
	 * state gives 2 and 2001.
	 */
	final void showActivate() {
		activateLayout.setVisibility(View.VISIBLE);
		
		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    	
        // The activate button's listener is replaced on every call, so it always runs with the
        // option of the latest entry.
        if (state == stateHome) {
        	loginLayout.setAnimation(inAnimation);
        	// 请求认证码
        	requestBiliAuthCode(1);
        	activateButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 激活
					if (validateActivateCode()) doActivate(2001);
				}
        	});
        } else if (state == stateBack) {
        	loginLayout.setAnimation(inAnimation);
        	// 请求认证码
        	requestBiliAuthCode(3);
        	activateButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 激活
					if (validateActivateCode()) doActivate(2002);
				}
        	});
        } else {
        	oneClickLayout.setAnimation(inAnimation);
        	// 请求认证码
        	requestBiliAuthCode(2);
        	activateButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 激活
					if (validateActivateCode()) doActivate(2001);
				}
        	});
        }
        // The activation layout always gets the second animation of the pair loaded above,
        // whichever branch ran.
        activateLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        		
		titleText.setText("激活");
		loginLayout.setVisibility(View.GONE);
		oneClickLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // State 3 makes switchToLogin and backToLoginFromActivate animate away from the activation
        // layout.
        state = 3;
	}
	
	/**
	 * Forces the soft keyboard open; the focus helpers set focus on the wanted field before
	 * calling it.
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(usernameEdit, InputMethodManager.SHOW_FORCED);
	}
	
	private void focusLoginUsername() {
		loginPasswordEdit.clearFocus();
		usernameEdit.requestFocus();
		showKeyboard();
	}
	
	private void focusLoginPassword() {
		usernameEdit.clearFocus();
		loginPasswordEdit.requestFocus();
		showKeyboard();
	}
	
	/**
	 * Checks the login form in order: empty username, empty password, then the password format.
	 * The first failure shows a toast, focuses the field and returns false.
	 */
	final boolean validateLoginInput() {
		boolean res = false;
		// Newlines are removed and the text is trimmed before the checks, for example " bob\n"
		// becomes "bob"; the cleaned values are left in the username and password fields.
		username = usernameEdit.getText().toString().replace("\n", "").trim();
		password = loginPasswordEdit.getText().toString().replace("\n", "").trim();
		if (username.length() == 0) {
			ToastUtils.showShortToast(context, "请输入用户名");
			focusLoginUsername();
		} else if (password.length() == 0) {
			ToastUtils.showShortToast(context, "请输入密码");
			focusLoginPassword();
		} else if (!SdkRegistry.utils.checkPassword(password)) {
			ToastUtils.showShortToast(context, "密码格式不正确，请输入正确的密码");
			focusLoginPassword();
		} else {
			res = true;
        }
		
		return res;
	}

	/**
	 * Only checks that the activation code field is not empty; the format is left to the server.
	 */
	final boolean validateActivateCode() {
		boolean res = false;

		if (activateCodeEdit.getText().toString().length() == 0) {
			ToastUtils.showShortToast(context, "请输入激活码");
			activateCodeEdit.requestFocus();
			showKeyboard();
		} else {
			res = true;
        }
		
		return res;
	}
	
	private void focusUnameUsername() {
		unameRegPasswordEdit.clearFocus();
		unameRegEdit.requestFocus();
		showKeyboard();
	}
	
	private void focusUnamePassword() {
		unameRegEdit.clearFocus();
		unameRegPasswordEdit.requestFocus();
		showKeyboard();
	}
	
	private void focusRegUsername() {
		regPasswordEdit.clearFocus();
		regUsernameEdit.requestFocus();
		showKeyboard();
	}
	
	/**
	 * Called once from onCreate; CountryCodesCallback receives the country list that the area
	 * picker and the country-code lookups use.
	 */
	private void fetchRegions() {
	    CountryCodesCallback countryCodeCallback = new CountryCodesCallback(this, context);
	    SdkRegistry.accountTaskManager.loadCountryList(countryCodeCallback);
	}
       
	/**
	 * Sends phone registration: the phone field, the selected country code, nickname, SMS captcha
	 * and password. The phone field is read twice, once as code and once as username.
	 */
	final void doRegister() {
		String code = regUsernameEdit.getText().toString();
		// CountryCodes.countries must already hold an entry at currentIndex, otherwise this lookup
		// throws.
		String country = String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode());
		String nicename = nicenameRegEdit.getText().toString();
		String captcha = captchaEditReg.getText().toString();
		this.username = regUsernameEdit.getText().toString();
		this.password = regPasswordEdit.getText().toString();

		// Kept in userInfo so that code reading it later sees the credentials just sent.
		userInfo.username = this.username;
		userInfo.password = this.password;
		
		SdkRegistry.accountTaskManager.registerByPhone(code, country, nicename, captcha,
				                  this.password, new PhoneRegisterCallback(this, context));
	}
	
	/**
	 * Sends the typed credentials together with the uid and access token already in userInfo: a
	 * stored session on the login path, or defaults from a new UserParcelable otherwise.
	 */
	final void doLogin() {
		this.username = usernameEdit.getText().toString();
		this.password = loginPasswordEdit.getText().toString();
		// The debug line logs the username and the remember checkbox state, not the password.
		LogUtils.d((new StringBuilder()).append("username=").append(username)
				.append("checkBoxLogin=").append(rememberPasswordCheck.isChecked()).toString());
		
		// The token and uid are read before the typed name and password are written into userInfo.
		String accessKey = userInfo.accessToken;
		String userId = String.valueOf(userInfo.uid);
		
		userInfo.username = this.username;
		userInfo.password = this.password;
		
		SdkRegistry.accountTaskManager.login(username, password, userId, accessKey,
				                  new PasswordLoginCallback(this, context));
	}
	
	/**
	 * Shows the reset screen from login home or from the reset captcha screen; from any other
	 * state it only makes the layouts visible and leaves state as it is. The views are bound on
	 * the first call only.
	 */
	protected void showResetPassword() {
		resetPwdLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.VISIBLE);
		
		// The home and captcha-reset branches differ only in which layout slides away and which
		// one is hidden.
		if (state == stateHome) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
		
            resetPwdLayout.setAnimation(outAnimation);
            loginLayout.setAnimation(inAnimation);

    		inAnimation.start();
            outAnimation.start();
		
	        titleText.setText("找回密码");
	        closeButton.setVisibility(View.GONE);
	        backButton.setVisibility(View.VISIBLE);
	        loginLayout.setVisibility(View.GONE);
			state = stateReset;
		} else if (state == stateCaptchaReset) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
		
            resetPwdLayout.setAnimation(inAnimation);
	        captchaLayout.setAnimation(outAnimation);

    		inAnimation.start();
            outAnimation.start();
        		
	        titleText.setText("找回密码");
	        closeButton.setVisibility(View.GONE);
	        backButton.setVisibility(View.VISIBLE);
	        captchaLayout.setVisibility(View.GONE);
			state = stateReset;
		}

		// resetUsernameEdit doubles as the flag for whether the reset screen has been bound, so
		// the listeners are attached only once.
		if (resetUsernameEdit == null) {
			resetUsernameEdit = (EditText) findViewById(ResourceIds.obratix_edit_username_reset_pwd);
			resetCaptchaEdit = (EditText) findViewById(ResourceIds.obratix_edit_captcha_reset_pwd);
			resetPasswordEdit = (EditText) findViewById(ResourceIds.obratix_edit_password_reset_pwd);
			resetPasswordSwitch = (SwitchImg) findViewById(ResourceIds.obratix_reset_pwd_switchImg);
			resetUsernameDel = (ImageButton) findViewById(ResourceIds.obratix_reset_pwd_usernameDel);
			resetCaptchaDel = (ImageButton)findViewById(ResourceIds.obratix_reset_pwd_captchaDel);
			obtainResetButton = (Button) findViewById(ResourceIds.obratix_id_reset_pwd_obtain);
			determineResetButton = (Button) findViewById(ResourceIds.obratix_determine_reset_pwd);

			resetUsernameEdit.addTextChangedListener(new ClearButtonWatcher(resetUsernameDel));
			resetUsernameEdit.setOnFocusChangeListener(new ClearButtonFocusListener(resetUsernameDel));
			resetUsernameEdit.setOnTouchListener(new ClearButtonTouchListener(resetUsernameEdit, resetUsernameDel));
			resetCaptchaEdit.addTextChangedListener(new ClearButtonWatcher(resetCaptchaDel));
			resetCaptchaEdit.setOnFocusChangeListener(new ClearButtonFocusListener(resetCaptchaDel));
			resetCaptchaEdit.setOnTouchListener(new ClearButtonTouchListener(resetCaptchaEdit, resetCaptchaDel));
			resetPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						resetUsernameDel.setVisibility(View.GONE);
						resetCaptchaDel.setVisibility(View.GONE);
					}
				}
			});
						
			resetUsernameDel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					resetUsernameEdit.setText("");
				}
			});
			
			resetCaptchaDel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					resetCaptchaEdit.setText("");
				}
			});

			// The countdown shows on the obtain button. Its send-code listener is given the field,
			// type "", arg "1" and this timer, so the code request and the countdown are tied
			// together.
			countDownTimer = new CaptchaCountDown(obtainResetButton);
			obtainResetButton.setOnClickListener(new SendCodeClickListener(this,
					                                                                       resetUsernameEdit, "", "1", countDownTimer));

			resetPasswordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(resetPasswordEdit));
			resetPasswordSwitch.setStatus(SwitchImg.SHOW);

			determineResetButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doResetPassword();
				}
			});
			
		    // The username and new-password fields share one mask instance.
		    MaskTransformationMethod phoneMask = new MaskTransformationMethod();
		    resetUsernameEdit.setTransformationMethod(phoneMask);
		    resetPasswordEdit.setTransformationMethod(phoneMask);
		}
		// Captcha and new password are cleared on every visit, while the username field keeps its
		// text.
		resetCaptchaEdit.setText("");
		resetPasswordEdit.setText("");
	}
	
	/**
	 * Requests an SMS code for the trimmed number in the given field, with the selected country
	 * code. getType and arg are passed through unchanged, and the callback receives the field.
	 */
	protected void sendCaptchaCode(TextView usernameEditText, String getType, String arg) {
		String username = usernameEditText.getText().toString().trim();
		String country = String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode());
		SdkRegistry.accountTaskManager.requestSmsCode(username, country, getType, arg, new SendCodeCallback(this, context, usernameEditText));
	}
	
	/**
	 * Hands a result back to the waiting caller and closes. A null result stores nothing, but the
	 * lock is still notified.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void finishWithResult(JSONObject result) {

		// The key is the pid autoboxed to Integer, the same key onCreate removes with
		// Integer.valueOf.
		if (result != null) {
			ActivityLauncher.pidResults.put(this.callingPid, result.toString());
		}

		// When no lock is registered for this pid, get returns null, synchronized throws
		// NullPointerException, and the catch below prints it before finish runs.
		Integer lock = ActivityLauncher.pidLocks.get(this.callingPid);

		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// Cleared before finish, so onDestroy then skips its handler cleanup.
		handler = null;
		finish();
	}
	
	/**
	 * Shows username registration from phone registration or from its captcha screen. The password
	 * field is cleared on every visit, while the username is kept.
	 */
	protected void showUnameRegister() {
		unameRegisterLayout.setVisibility(View.VISIBLE);
		
        // Any other old state gets no new animation pair; whatever pair was loaded last is started
        // again.
        if (state == stateRegister) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);

    		registerLayout.setAnimation(inAnimation);
	        unameRegisterLayout.setAnimation(outAnimation);
        } else if (state == stateCaptchaReg) {
    		inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_left);
    		outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_right);
		
	        captchaLayout.setAnimation(outAnimation);
	        unameRegisterLayout.setAnimation(inAnimation);
        }

		inAnimation.start();
        outAnimation.start();
		
        titleText.setText("账号注册");
		registerLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
		state = stateUnameRegister;
		unameRegPasswordEdit.setText("");
	}
	
	/**
	 * Shows the image-captcha screen and sets the confirm button's action by the screen it came
	 * from: username registration, password reset, phone registration, submit step or login home.
	 * Each branch also sets the matching captcha state.
	 */
	protected void showCaptchaDialog() {
        if (captchaEdit == null) {
			captchaEdit = (EditText) findViewById(ResourceIds.obratix_captcha_edit);
			captchaImage = (ImageView) findViewById(ResourceIds.obratix_captcha_img);
			captchaLoginButton = (Button) findViewById(ResourceIds.obratix_captcha_login);
			captchaImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doGetCaptcha(captchaImage);
				}
			});
        }
		// The captcha field is emptied on every call, even when the screen is already showing.
		captchaEdit.setText("");

		// When the screen is already showing, only a new image is requested; state and the confirm
		// listener stay as they are.
		if (captchaLayout.getVisibility() == View.VISIBLE) {
			doGetCaptcha(captchaImage);
		} else {
			// Blanks the old image with white until the new one loads.
			captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
			captchaLayout.setVisibility(View.VISIBLE);

			// Goes through the image's click listener, so the first load takes the same
			// doGetCaptcha path as a tap.
			captchaImage.performClick();
			captchaLoginButton.setText("确定");

            // The confirm action reads the captcha field when it is clicked, not when it is bound.
            if (state == stateUnameRegister) {
    			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    			
    			unameRegisterLayout.setAnimation(inAnimation);
	            captchaLayout.setAnimation(outAnimation);
	            state = stateCaptchaReg;
            	captchaLoginButton.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// 账号注册
    					String captcha = captchaEdit.getText().toString();
    					loginWithPassword(captcha);
    				}
            	});
            } else if (state == stateReset) {
    			// The reset branch sends the confirm click to a new ResetCaptchaListener on each
    			// press.
    			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);

    			resetPwdLayout.setAnimation(inAnimation);
    			captchaLayout.setAnimation(outAnimation);
    			state = stateCaptchaReset;
            	captchaLoginButton.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// 重置密码
    					new ResetCaptchaListener(Login_RegActivity.this).onClick(v);
    				}
            	});
            } else if (state == stateRegister) {
    			// Phone registration (stateCaptchaPhone) and the submit step (stateCaptchaSubmit)
    			// use the same listener class; this branch wraps it in a new instance per click.
    			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    			
    			registerLayout.setAnimation(inAnimation);
	            captchaLayout.setAnimation(outAnimation);
	            state = stateCaptchaPhone;
	            captchaLoginButton.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// 手机号注册
    					new PhoneRegisterCaptchaListener(Login_RegActivity.this).onClick(v);
    				}
            	});
            } else if (state == stateSubmit) {
    			// Here the listener instance is set directly on the button and reused across
    			// presses.
    			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);

    			registerLayout.setAnimation(inAnimation);
    			captchaLayout.setAnimation(outAnimation);
	            state = stateCaptchaSubmit;
	            captchaLoginButton.setOnClickListener(new PhoneRegisterCaptchaListener(this));
            } else if (state == stateHome) {
    			inAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
    			outAnimation = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
    			
    			loginLayout.setAnimation(inAnimation);
	            captchaLayout.setAnimation(outAnimation);
	            state = stateCaptchaLogin;
            	captchaLoginButton.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// 游客登录
    					String captcha = captchaEdit.getText().toString();
    					startTouristLogin(captcha);
    				}
            	});
            }

	        inAnimation.start();
			outAnimation.start();
			
	        titleText.setText("验证");
	    	loginLayout.setVisibility(View.GONE);
	    	areaLayout.setVisibility(View.GONE);
	        resetPwdLayout.setVisibility(View.GONE);
	        unameRegisterLayout.setVisibility(View.GONE);
	        registerLayout.setVisibility(View.GONE); 
	        closeButton.setVisibility(View.GONE);
	        backButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks the username registration form in order: empty name, name format, numeric name,
	 * phone-number name, empty password, password format, then agreement to the terms. Each
	 * failure toasts, focuses a field and returns false.
	 */
	protected boolean validateUnameInput() {
		boolean res = false;
		username = unameRegEdit.getText().toString().replace("\n", "").trim();
		password = unameRegPasswordEdit.getText().toString().replace("\n", "").trim();
		if (username.length() == 0) {
			ToastUtils.showShortToast(context, "请输入用户名");
			focusUnameUsername();
			return res;
		} else if (!SdkRegistry.utils.checkAccount4Bili(username)) {
			ToastUtils.showShortToast(context, "用户名格式不正确，请输入正确的用户名");
			focusUnameUsername();
			return res;
		} else if (SdkRegistry.utils.checkAccountQQ(username)) {
			// The message for a checkAccountQQ match forbids names of 9 to 11 digits only.
			ToastUtils.showShortToast(context, "请不要使用9-11位纯数字用户名");
			focusUnameUsername();
			return res;
		} else if (SdkRegistry.utils.checkPhone(username)) {
			ToastUtils.showShortToast(context, "请不要使用电话作为用户名");
			focusUnameUsername();
			return res;
		} else if (password.length() == 0) {
			ToastUtils.showShortToast(context, "请输入密码");
			focusUnamePassword();
			return res;
		} else if (!SdkRegistry.utils.checkPassword(password)) {
			ToastUtils.showShortToast(context, "密码格式不正确，请输入正确的密码");
			focusUnamePassword();
			return res;
		}
        
        // The agreement is checked last; on failure focus goes to the username field.
        agreed = unameAgreeLayout.isChecked();
		if (!agreed) {
			ToastUtils.showShortToast(context, "您没有同意我们的服务条款");
			focusUnameUsername();
			return res;
	    }
		res = true;
		
		return res;
	}
	
	/**
	 * Sends the trimmed number, captcha and new password with the selected country code; there is
	 * no local check, so empty fields go to the server as they are.
	 */
	protected void doResetPassword() {
        String username = resetUsernameEdit.getText().toString().trim();
        String newPassword = resetPasswordEdit.getText().toString().trim();
        String captcha = resetCaptchaEdit.getText().toString().trim();
		String country = String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode());
		
        SdkRegistry.accountTaskManager.resetPassword(username, captcha, country, newPassword,
        		                  new ResetPasswordCallback(this, context));
	}
	
	/**
	 * Handles only the single-sign-on result; other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling, or a result without access_key, returns to login with a toast; otherwise the
		// key becomes userInfo's access token and SsoLoginTask runs with it.
		if (requestCode == ssoRequestCode) {
			if (resultCode == RESULT_CANCELED) {
				switchToLogin();
				
				ProgressDialogUtils.dismiss();
				ToastUtils.showLongToast(context, "授权登录失败：用户取消授权");
			} else {
				// For a non-cancel result, data must be non-null and carry extras, or this line
				// throws.
				String accessKey = data.getExtras().getString("access_key");
				
				if (accessKey == null) {
					switchToLogin();
					
					ProgressDialogUtils.dismiss();
					ToastUtils.showLongToast(context, "授权登录失败:用户取消授权");
				} else {
					// Ends any tourist session before the SSO login task starts.
					SdkRegistry.utils.loginoutTourist(context);
					userInfo.accessToken = accessKey;
					
					new SsoLoginTask(this).execute(userInfo);
				}
			}
		}
	}
	
	/**
	 * Walks back one screen. States with a fixed previous screen are matched first; on the
	 * remaining screens the mode decides between cancelling with a result and stepping back.
	 */
	@Override
	public void onBackPressed() {
		// Clicking runs whichever exit showCoupon bound, so back leaves through the same path as
		// the button.
		if (state == stateCoupon) { 
			couponButton.performClick();
		} else if (state == stateUnameRegister) {
			showPhoneRegister();
		} else if (state == stateCaptchaReg) {
			showUnameRegister();
		} else if (state == stateCaptchaLogin) {
			switchToLogin();
		} else if (state == stateCaptchaReset) {
			showResetPassword();
		} else if (state == stateReset) {
			switchToLogin();
		} else if (state == stateCaptchaPhone) {
			showPhoneRegister();
		} else if (state == stateCaptchaSubmit) {
    		showRegisterSubmit();
		} else if (state == stateSubmit) {
			showPhoneRegister();
		} else {
	        // Mode 0: back from home or one-click cancels the login; from any other remaining
	        // screen, such as stateRegister or state 3, it returns to login.
	        if (mode == 0) {
	        	if (state == stateHome || state == stateOneClick) {
					// 取消登陆
					
            		JSONObject _jsons = new JSONObject();
                    try {
                    	_jsons.put("result", -1);
                    	_jsons.put("error_msg", "用户取消登录");
                    	_jsons.put("error_code", 6001);
        			} catch (Exception e) {
        				LogUtils.printExceptionStackTrace(e);
        			}

		            // Sends {"result":-1,"error_msg":…,"error_code":6001} to the caller and
		            // closes.
		            finishWithResult(_jsons);
				} else {
					switchToLogin();
				}
			} else if (mode == 4) {
				// Mode 4: only the one-click screen cancels; otherwise backToLoginFromActivate
				// runs, and it acts only in state 3.
				if (state == stateOneClick) {
					// 取消登陆
					
            		JSONObject _jsons = new JSONObject();
                    try {
                    	_jsons.put("result", -1);
                    	_jsons.put("error_msg", "用户取消登录");
                    	_jsons.put("error_code", 6001);
                    } catch (Exception e) {
    					LogUtils.printExceptionStackTrace(e);
    				}
			        
		            // Same cancel shape as mode 0, code 6001.
		            finishWithResult(_jsons);
				} else {
					backToLoginFromActivate();
				}
            } else {
    			// 取消注册
    			
                JSONObject _jsons = new JSONObject();
                // Any other mode, such as 1 from the register intent, cancels the registration
                // with code 6001 from any of these remaining screens.
                try {
                    _jsons.put("result", -1);
                    _jsons.put("error_msg", "用户取消注册");
                    _jsons.put("error_code", 6001);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }

		        finishWithResult(_jsons);
		   }
		}
	}
	
	/**
	 * Binds the shared layouts, reads the caller's extras, then opens one of three entry flows
	 * (tourist_bind, login, register). After that it stores the SDK settings and binds the
	 * registration, activation, one-click and coupon views for every path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stores and the empty userInfo are created before any flow runs, because the branches
		// below read or write them.
		setContentView(LayoutIds.obratix_login_main);
		context = this;
		accountStore = new LoginCache(context);
		userInfo = new UserParcelable();
		touristStore = new TouristLoginCache(context);
		localAccountStore = new UsernameListCache(context);
		
		mainLayout = findViewById(ResourceIds.obratix_login_main);
		loginLayout = findViewById(ResourceIds.obratix_loginLayout);
		registerLayout = (LinearLayout) findViewById(ResourceIds.obratix_registerLayout);
		activateLayout = (LinearLayout) findViewById(ResourceIds.obratix_activateLayout);
		oneClickLayout = (LinearLayout) findViewById(ResourceIds.obratix_oneClickLoginLayout);
		couponLayout = (LinearLayout) findViewById(ResourceIds.obratix_couponLayout);
		captchaLayout = (LinearLayout) findViewById(ResourceIds.obratix_captchaLayout);
		titleLayout = findViewById(ResourceIds.obratix_titleLayout);
		areaLayout = findViewById(ResourceIds.obratix_areaLayout);
		unameRegisterLayout = findViewById(ResourceIds.obratix_unameRegisterLayout);
		resetPwdLayout = findViewById(ResourceIds.obratix_resetPwdLayout);
		registerSubmitLayout = findViewById(ResourceIds.obratix_register_submitLayout);
		registerCaptchaLayout = findViewById(ResourceIds.obratix_register_get_captchaLayout);
		closeButton = (ImageButton) findViewById(ResourceIds.obratix_title_close);
		backButton = (ImageButton) findViewById(ResourceIds.obratix_title_back);
		titleText = (TextView) findViewById(ResourceIds.obratix_title_content);
		
		closeButton.setVisibility(View.VISIBLE);

		// The extras must be present and must hold the "intent" string, since equals is called on
		// it; CallingPid gives the pid used for the result.
		extras = getIntent().getExtras();
		this.callingPid = extras.getInt("CallingPid");
		LogUtils.d("callingpid:" + this.callingPid);
		String intent = extras.getString("intent");
		
	    // The stored user-info cache is read here; nothing below in this method uses it.
	    systemConfig = new UserInfoCache(context);
	    deviceInfo = systemConfig.getUserInfoCache();
	     
	    // The credentials passed in are saved as the LoginCache user first, so the
	    // fillSavedAccount call inside initLoginView prefills the form from them.
	    if (intent.equals("tourist_bind")) {
	    	loginLayout.setVisibility(View.VISIBLE);
			try {
				this.username = extras.getString("username");
				this.password = extras.getString("password");
			} catch (Exception ex) {
				LogUtils.printExceptionStackTrace(ex);
				this.username = "";
				this.password = "";
			}
			UserParcelable newUser = new UserParcelable();
			newUser.username = this.username;
			newUser.password = this.password;
			newUser.originalPassword = this.password;
			// Overwrites the stored user with a record that holds only the name and password.
			accountStore.saveUser(newUser);
			
			initLoginView();
	     }
		
	    // Login intent: restore the saved user if it has a token; otherwise restore a tourist who
	    // has a token and isLogin set; otherwise show the one-click screen when checkClientLogin
	    // passes, or the plain login form.
	    if (intent.equals("login")) {
            biliChecker = new ClientLoginChecker();
					
			userInfo = new LoginCache(context).getUser();
			touristInfo = new TouristLoginCache(context).getTouristUser();
			// In both restore branches the main layout is hidden behind the progress dialog until
			// a result arrives.
			if (userInfo!=null && !TextUtils.isEmpty(userInfo.accessToken)) {
				// 显示弹出进度框
				ProgressDialogUtils.show(context, 
						                   null, "数据发送中，请稍候...", true, false);
				
				mainLayout.setVisibility(View.GONE);
				autoLoginUser();
			} else if(touristInfo!=null && !TextUtils.isEmpty(touristInfo.accessToken) && !TextUtils.isEmpty(""+ touristInfo.uid) && touristInfo.isLogin){
				ProgressDialogUtils.show(context, 
		                null, "数据发送中，请稍候...", true, false);

				mainLayout.setVisibility(View.GONE);
				autoLoginTourist();
			} else {
				if (biliChecker.checkClientLogin(this)) {
					mode = 4;
					state = stateOneClick;
					oneClickLayout.setVisibility(View.VISIBLE);
				} else {	
				    loginLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// Runs for every login branch after the choice above, and sets mode 0 and stateHome.
			initLoginView();
		} else if (intent.equals("register")) {
			switchToRegister();
		}

		// Each extras key is copied to a static SdkConfig field; the key names differ from the
		// field names, for example the appKey field comes from "appId" and appSecret from
		// "appKey".
		SdkConfig.appKey = extras.getString("appId");
		SdkConfig.distributor = extras.getString("channel");
		SdkConfig.platformUrl = extras.getString("serverId");
		SdkConfig.gameId = extras.getString("merchantId");
		SdkConfig.deviceId = extras.getString("key");
		SdkConfig.appSecret = extras.getString("appKey");
		
		// Removes any earlier result for this pid, so a waiting caller cannot read an older one.
		ActivityLauncher.pidResults.remove(Integer.valueOf(this.callingPid));

		// 手机号注册
		nicenameRegEdit = (EditText) findViewById(ResourceIds.obratix_edit_nicename_reg);
		regNextButton = (Button) findViewById(ResourceIds.obratix_id_reg_btn_next);
		phoneRegText = (TextView) findViewById(ResourceIds.obratix_id_txt_tel_reg);
		
		areaLayoutRel = (RelativeLayout) findViewById(ResourceIds.obratix_id_reg_area_rl);
		areaNameText = (TextView) findViewById(ResourceIds.obratix_id_reg_area_name);
		// The area label shows the message of the current country entry; the same lookup runs
		// again after the picker is opened.
		areaNameText.setText(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getMessage());
		areaPicker = new UsernamePopup(context, areaNameText, titleLayout, mainLayout, titleLayout);
		areaLayoutRel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				areaPicker.show();
				areaNameText.setText(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getMessage());
			}
		});
		// The country list is requested on every entry path, including the login ones.
		fetchRegions();

		regPasswordEdit = (EditText) findViewById(ResourceIds.obratix_edit_password_reg);
		regPasswordSwitch = (SwitchImg) findViewById(ResourceIds.obratix_register_switchImg);
		regPasswordSwitch.setStatus(SwitchImg.SHOW);
		regPasswordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(regPasswordEdit));
		
		regUsernameEdit = (EditText) findViewById(ResourceIds.obratix_edit_username_reg);
		captchaEditReg = (EditText) findViewById(ResourceIds.obratix_edit_captcha);
		obtainCaptchaButton = (Button) findViewById(ResourceIds.obratix_id_register_obtain);
		// One countdown for both registration buttons below, so they share one timer and one
		// countdown.
		obtainCallback = new RegisterCodeCountDown(this);

		// The obtain button's listener also gets both buttons, while the next button's listener
		// gets only itself; both send type "" and arg "".
		obtainCaptchaButton.setOnClickListener(new SendCodeClickListener(this, regUsernameEdit, "", "", obtainCallback, obtainCaptchaButton, regNextButton));

		regNextButton.setOnClickListener(new SendCodeClickListener(this, regUsernameEdit, "", "",  obtainCallback, regNextButton));
		
		submitRegButton = (Button) findViewById(ResourceIds.obratix_Submit_reg);
		regUsernameDelButton = (ImageButton) findViewById(ResourceIds.obratix_register_usernameDel);
		regCaptchaDelButton = (ImageButton) findViewById(ResourceIds.obratix_register_captchaDel);
		
		regScroll = (APScrollView) findViewById(ResourceIds.obratix_register_ScrollView);

		regAgreeLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.obratix_id_checkboxAgreeLayout_register_submit);
		
		// 实现填写验证码“清空”按钮的组件
		captchaEditReg.addTextChangedListener(new ClearButtonWatcher(regCaptchaDelButton ));
		captchaEditReg.setOnFocusChangeListener(new ClearButtonFocusListener(regCaptchaDelButton));
		captchaEditReg.setOnTouchListener(new ClearButtonTouchListener(captchaEditReg,regCaptchaDelButton));
		
		// 实现填写用户名“清空”按钮的组件
		regUsernameEdit.addTextChangedListener(new ClearButtonWatcher(regUsernameDelButton));

		regUsernameEdit.setOnTouchListener(new ClearButtonTouchListener(regUsernameEdit, regUsernameDelButton));
		regUsernameEdit.setOnFocusChangeListener(new ClearButtonFocusListener(regUsernameDelButton));
		
		// Focusing the password field hides both clear buttons.
		regPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					regUsernameDelButton.setVisibility(View.GONE);
					regCaptchaDelButton.setVisibility(View.GONE);
				}
			}
		});
		
		// Both agreement links open the same agreement activity on top of this one, so returning
		// keeps the form.
		regAgreeLayout.setButtonOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent(context, ObraTixAgreementActivity.class);
			    startActivity(intent);
			}
		});

		regUsernameDelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				regUsernameEdit.setText("");
			}
		});
		
		regCaptchaDelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				captchaEditReg.setText("");
			}
		});

		// One mask instance for the phone and password fields of phone registration.
		MaskTransformationMethod phoneMask = new MaskTransformationMethod();
		regUsernameEdit.setTransformationMethod(phoneMask);
		regPasswordEdit.setTransformationMethod(phoneMask);

		// Submitting phone registration goes through PhoneRegisterSubmitListener.
		submitRegButton.setOnClickListener(new PhoneRegisterSubmitListener(this));
		
		otherRegText = (TextView) findViewById(ResourceIds.obratix_id_other_reg);
		otherRegText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showUnameRegister();
			}
		});
		
		// The title back button uses the same state mapping as the system back key.
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The activate button gets its action in showActivate, which replaces it on each visit.
		activateButton = (Button) findViewById(ResourceIds.obratix_button_activate);
		activateCodeEdit = (EditText) findViewById(ResourceIds.obratix_edit_activate);
		
		oneClickLoginButton = (Button) findViewById(ResourceIds.obratix_button_oneClickLogin);
		// One-click login starts the single-sign-on flow handled in onActivityResult.
		oneClickLoginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startBiliSso();
			}
		});
		
		oneClickSwitchUserText = (TextView) findViewById(ResourceIds.obratix_textview_oneClickLogin_switchUser);
		// "Switch user" leaves the one-click screen for the plain login form and sets mode 0.
		oneClickSwitchUserText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchToLogin();
			}
		});
		
		couponButton = (Button) findViewById(ResourceIds.obratix_button_coupon);
		couponTitleText = (TextView) findViewById(ResourceIds.obratix_textview_coupon_title);
		couponItemText = (TextView) findViewById(ResourceIds.obratix_textview_coupon_item);
		couponTimeText = (TextView) findViewById(ResourceIds.obratix_textview_coupon_time);
		
		//账号注册
		unameRegEdit = (EditText) findViewById(ResourceIds.obratix_edit_username_reg_uname);
		unameRegPasswordEdit = (EditText) findViewById(ResourceIds.obratix_edit_password_reg_uname);
		
		unameRegPasswordSwitch = (SwitchImg)findViewById(ResourceIds.obratix_register_switchImg_uname);
		unameRegUsernameDel= (ImageButton) findViewById(ResourceIds.obratix_register_usernameDel_uname);
		unameAgreeLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.obratix_id_checkboxAgreeLayout_register_uname);
		submitUnameRegButton = (Button) findViewById(ResourceIds.obratix_Submit_reg_uname);
		
		unameRegUsernameDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unameRegEdit.setText("");
			}
		});
		unameRegEdit.addTextChangedListener(new ClearButtonWatcher(unameRegUsernameDel));

		unameRegEdit.setOnTouchListener(new ClearButtonTouchListener(unameRegEdit, unameRegUsernameDel));
		unameRegEdit.setOnFocusChangeListener(new ClearButtonFocusListener(unameRegUsernameDel));
		unameRegPasswordEdit.setOnFocusChangeListener(new ClearButtonFocusListener(unameRegUsernameDel));
		
		// The password switch starts in the SHOW status, like the other registration and reset
		// password switches.
		unameRegPasswordSwitch.setStatus(SwitchImg.SHOW);
		unameRegPasswordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(unameRegPasswordEdit));
		
		unameAgreeLayout.setButtonOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent(context, ObraTixAgreementActivity.class);
			    startActivity(intent);
			}
		});
		
		MaskTransformationMethod mask = new MaskTransformationMethod();
		unameRegEdit.setTransformationMethod(mask);
		unameRegPasswordEdit.setTransformationMethod(mask);
		
		// A valid form moves to the captcha screen as stateCaptchaReg; the registration request is
		// sent only when the captcha is confirmed.
		submitUnameRegButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateUnameInput()) {
					showCaptchaDialog();
				}
			}
		});
	}
	
	/**
	 * Releases what this screen holds: the progress dialog, the username popup, the area picker,
	 * pending handler messages and both countdowns. The static sync threads are not touched here.
	 */
	@Override
	protected void onDestroy() {
		ProgressDialogUtils.dismiss();
		
		if (userListPopup != null) {
			userListPopup.dismiss();
			userListPopup = null;
		}
		
		if (areaPicker != null) {
			areaPicker.release();
		}
		
		// Removes all queued callbacks and messages before dropping the handler, so none run after
		// destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		// Both countdowns are cancelled, so neither ticks after destruction.
		if (obtainCallback != null) {
			obtainCallback.cancel();
			obtainCallback = null;
		}
		
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		// super.onDestroy runs after this screen's own cleanup.
		super.onDestroy();
	}
	
	/**
	 * Builds a fresh tourist record from an auth and saves it, replacing the stored one.
	 * finishLoginWithUser, by contrast, updates the existing record.
	 */
	public void saveTouristInfoWithAuth(ObraTixAuth auth) {
		TouristUser user = new TouristUser();
		// mMid must be integer text and mExpires and mLongExpires long text; null or other text
		// throws NumberFormatException to the caller.
		user.uid = Integer.valueOf(auth.mMid);
		if (auth.mUName != null)
			user.nickname = auth.mUName;
		user.accessToken = auth.mAccessKey;
		// The refresh token gets the access key, the same value onBiliAuthResult reports as
		// refresh_token.
		user.refreshToken =  auth.mAccessKey;
		user.expireIn = Long.valueOf(auth.mExpires);
		user.updateTime = Long.valueOf(auth.mLongExpires);
		user.avatar = auth.mAvatar;
		user.sAvatar = auth.mBig_Avatar;
		// isLogin set true here is one of the conditions onCreate checks before restoring a
		// tourist session.
		user.lastLoginTime = ServerConfig.getCorrectedTime();
		user.isLogin = true;
		
		// Saved only after every field is set, so a parse failure above leaves the stored tourist
		// record unchanged.
		touristStore.saveTouristUser(user);
	}
}
