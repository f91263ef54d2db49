/*
 * Runs a phone-number registration screen whose visible rows change as a captcha is requested and
 * checked. onCreate reads the caller's process id and SDK settings from the intent extras, wires
 * the inputs, and starts at the phone row. The phone buttons call sendCaptcha, whose background
 * task asks the server for a code and then, through the handler, returns to the register rows or,
 * on error -105, switches to the picture-captcha page. The shared step field records where the
 * flow is, and showCaptchaLayout and sendCaptcha both read and rewrite it. Back answers the caller
 * through finishWithResult, which stores a JSON string under the caller's pid and wakes threads
 * waiting on that pid's lock.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.cache.ResultInfo;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.AnimResources;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.ClearButtonFocusListener;
import com.obratix.android.utils.ClearButtonWatcher;
import com.obratix.android.utils.ClearButtonTouchListener;
import com.obratix.android.utils.MaskTransformationMethod;
import com.obratix.android.utils.InputValidator;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.PasswordVisibilityListener;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.utils.UsernamePopup;
import com.obratix.android.widget.SwitchImg;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity
{
	private TextView titleText;
	private View rootLayout;

	private ImageButton backButton;
	private ImageButton confirmButton;

	private TextView telText;
	private TextView otherRegisterText;

	private Button nextButton;

	private View titleLayout;
	private View registerLayout;
	private View areaLayout;
	private View getCaptchaLayout;
	private View submitLayout;

	private RelativeLayout areaContainer;
	private TextView areaName;
	/**
	 * Country picker popup, built in onCreate around areaName; a click only refreshes it while it
	 * is closed.
	 */
	UsernamePopup areaPicker;

	private Button obtainCaptchaButton;
	private Button submitButton;
	private ImageView captchaImage;
	private Button captchaLoginButton;

	/**
	 * Holds the phone number used for both the captcha request and the registration.
	 */
	EditText usernameEdit;
	private EditText nicknameEdit;
	/**
	 * captchaInput is the code field on the submit row; captchaEdit is the picture-captcha field
	 * on the captcha page and is looked up only when that page first opens.
	 */
	EditText captchaInput;
	EditText passwordEdit;
	EditText captchaEdit;

	ImageButton usernameDelButton;
	ImageButton captchaDelButton;

	private SwitchImg passwordSwitch;

	Context context = this;

	private View captchaLayout;

	private Bundle extras;
	/**
	 * Key into ActivityLauncher.pidResults and pidLocks; read from the CallingPid extra and used
	 * for every answer to the caller.
	 */
	private int callingPid;

	/**
	 * Holds either a stage (stepOne to stepThree) or a request code (101 or 102).
	 * showCaptchaLayout turns stepTwo into requestCaptchaSend and stepThree into
	 * requestCaptchaSubmit, and sendCaptcha branches on those two codes. The phone row is stepTwo;
	 * a code sent from it (or from its captcha page) moves on to the submit row, stepThree.
	 */
	int step;
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int requestCaptchaSend = 101;
	private final int requestCaptchaSubmit = 102;


	/**
	 * Created as a field initializer on the UI thread, so messages sent by sendCaptcha's
	 * background task are handled there, where views may be changed. Code 1001 opens the captcha
	 * page, 1002 returns to the register rows, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowCaptcha:
				showCaptchaLayout();
				break;
			case msgShowRegister:
				showRegisterLayout();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Returns from the captcha page to the register rows. When step is stepThree or
	 * requestCaptchaSubmit, a code has already been sent, so the phone row is swapped for the
	 * submit row. At stepTwo or requestCaptchaSend the rows are left unchanged. For example, a
	 * successful send from the phone row sets step to 3 before this runs, so the submit row
	 * appears.
	 */
	final void showRegisterLayout() {

		registerLayout.setVisibility(View.VISIBLE);
		captchaLayout.setVisibility(View.GONE);
		if (step == requestCaptchaSubmit) {
			getCaptchaLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
		}
		if (step == stepThree) {
			getCaptchaLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
		}
	}

	private final int msgShowCaptcha = 1001;
	private final int msgShowRegister = 1002;
	private final int msgFinish = 1003;

	/**
	 * Shows the picture-captcha page and asks doGetCaptcha for a fresh image on every call. The
	 * page's views are found only while captchaEdit is still null. Only at stepTwo or stepThree
	 * does it slide the register rows out, swap the back button for the confirm button and move
	 * step to the matching request code. If step already holds 101 or 102, as after a second -105
	 * error, the page and its earlier click listener stay as they are.
	 */
	final void showCaptchaLayout() {
		captchaLayout.setVisibility(View.VISIBLE);
		if (captchaEdit == null) {
			captchaEdit = findViewById(ResourceIds.obratix_captcha_edit);
			captchaImage = findViewById(ResourceIds.obratix_captcha_img);
			captchaLoginButton = findViewById(ResourceIds.obratix_captcha_login);


		}

		this.doGetCaptcha(captchaImage);
		if (step == stepTwo) {
			anim_to_left = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
			anim_from_right = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
			registerLayout.setAnimation(anim_to_left);
			captchaLayout.setAnimation(anim_from_right);
			anim_to_left.start();
			anim_from_right.start();
			titleText.setText("验证");
			registerLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			// Marks the page as opened from the phone row, so a later successful send moves on to
			// stepThree.
			step = requestCaptchaSend;


			captchaLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String typedCaptcha = captchaEdit.getText().toString();

					// An empty entry only shows a toast; no dialog opens and no request is made.
					if (TextUtils.isEmpty(typedCaptcha)) {
						ToastUtils.showShortToast(context, "请输入验证码");
						return;
					}

					// The entry is uppercased before sending, so "ab3d" is sent as "AB3D" in the
					// picCaptcha slot.
					final String captcha = typedCaptcha.toUpperCase();
					LogUtils.d("captcha", captcha);

					ProgressDialogUtils
							.show(context, null, "数据发送中，请稍候...", true, false);
					sendCaptcha(usernameEdit, captcha, "");
				}
			});
		} else if (step == stepThree) {

			anim_to_left = AnimationUtils.loadAnimation(this, AnimResources.obratix_to_left);
			anim_from_right = AnimationUtils.loadAnimation(this, AnimResources.obratix_from_right);
			registerLayout.setAnimation(anim_to_left);
			captchaLayout.setAnimation(anim_from_right);
			anim_to_left.start();
			anim_from_right.start();
			titleText.setText("验证");
			registerLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			// Opened from the submit row; after a successful send, step stays 102, so
			// showRegisterLayout goes back to the submit row.
			step = requestCaptchaSubmit;


			captchaLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String typedCaptcha = captchaEdit.getText().toString();

					if (TextUtils.isEmpty(typedCaptcha)) {
						ToastUtils.showShortToast(context, "请输入验证码");
						return;
					}

					final String captcha = typedCaptcha.toUpperCase();
					LogUtils.d("captcha", captcha);
					ProgressDialogUtils
							.show(context, null, "数据发送中，请稍候...", true, false);
					sendCaptcha(usernameEdit, captcha, "");
				}
			});
		}
	}

	/**
	 * The value passed as picCaptcha is the typed captcha on the captcha page and "" from the phone
	 * buttons. The country code is read here, before the task starts, so changing the picker
	 * afterwards does not affect a request already made.
	 */
	protected void sendCaptcha(final TextView numberEditView, final String picCaptcha, final String type) {
		// Trimmed, so " 123 " is sent as "123".
		final String phone = numberEditView.getText().toString().trim();
		final String countryId = String.valueOf(((ResultInfo) CountryCodes.countries.get(
				CountryCodes.currentIndex)).getCode());

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... phones) {
				// Runs off the UI thread. If requestCaptcha returns without throwing,
				// publishProgress shows the sent toast on the UI thread and step is moved on.
				try {
					SdkRegistry.authApi.requestCaptcha(context, phone, countryId, picCaptcha, type);
					publishProgress("已发送验证码");
					// A send from the phone row (2) or from its captcha page (101) sets step to 3
					// before posting, so showRegisterLayout shows the submit row. Step is already
					// 3 when the next check runs, so only one message is posted.
					if (step == requestCaptchaSend || step == stepTwo) {
						step = stepThree;
						ProgressDialogUtils.dismiss();
						Message msg = new Message();
						msg.what = msgShowRegister;
						handler.sendMessage(msg);
					}
					// A send from the submit row's captcha page keeps step at 102 and shows the
					// register rows again.
					if (step == requestCaptchaSubmit) {
						ProgressDialogUtils.dismiss();
						Message msg = new Message();
						msg.what = msgShowRegister;
						handler.sendMessage(msg);
					}
					/**
					 * @成功发送验证码
					 */
				} catch (SdkErrorException e) {
					ProgressDialogUtils.dismiss();
					// Error code -105 opens the picture-captcha page through the handler instead
					// of showing a toast.
					if (e.errorCode == -105) {
						Message msg = new Message();
						msg.what = msgShowCaptcha;
						handler.sendMessage(msg);
					} else {
						int cd = e.errorCode;
						String msg = e.getMessage();

						// For error code -1 the exception's own message is shown; any other code
						// is turned into text by SdkErrorException.messageForCode.
						publishProgress("获取验证码失败，" + (e.errorCode != -1 ? SdkErrorException.messageForCode(cd) : msg));
					}

				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... progress) {
				showProgressMessage(progress);
			}

			// Only the first published string is shown; a null array shows nothing.
			protected void showProgressMessage(String... progress) {
				if (progress != null) {
					ToastUtils.showLongToast(context, progress[0]);
				}
			}
		}.execute();
	}

	/**
	 * A null jsonObject leaves pidResults unchanged but still wakes waiters and finishes. The lock
	 * is the Integer stored for callingPid. If none is stored, synchronizing on null throws a
	 * NullPointerException, which the catch absorbs, so finish still runs.
	 */
	protected void finishWithResult(JSONObject jsonObject) {
		if (jsonObject!=null) {
			ActivityLauncher.pidResults.put(callingPid, jsonObject.toString());
		}
		Integer lock = ActivityLauncher.pidLocks.get(callingPid);
		try {
			synchronized(lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always answers with a cancel result: result -1, error_code 6001 and a cancel
		// message.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", -1);
			jsonObject.put("error_msg", "用户取消注册");
			jsonObject.put("error_code", 6001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		finishWithResult(jsonObject);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.obratix_activity_register);
		/**
		 * 获取id
		 */
		registerLayout = findViewById(ResourceIds.obratix_registerLayout);
		titleLayout = findViewById(ResourceIds.obratix_titleLayout);
		areaLayout = findViewById(ResourceIds.obratix_areaLayout);
		rootLayout = findViewById(ResourceIds.obratix_activity_registerLayout);
		captchaLayout = findViewById(ResourceIds.obratix_captchaLayout);
		getCaptchaLayout = findViewById(ResourceIds.obratix_register_get_captchaLayout);
		submitLayout = findViewById(ResourceIds.obratix_register_submitLayout);
		titleText = findViewById(ResourceIds.obratix_title_content);
		backButton = findViewById(ResourceIds.obratix_title_back);
		confirmButton = findViewById(ResourceIds.obratix_title_close);

		/**
		 *  Invoke parameters get
		 */
		extras = getIntent().getExtras();
		// Extras are read without a null check, and the "intent" extra must be non-null. Only the
		// value "register" sets up the screen; any other value leaves only the layout fields above
		// set, and step stays 0.
		callingPid = extras.getInt("CallingPid");
		final String regType = extras.getString("intent");
		if (regType.equals("register")) {
			// These overwrite the process-wide SdkConfig fields, which the DataCollector report
			// below reads.
			SdkConfig.appKey = extras.getString("appId");
			SdkConfig.distributor = extras.getString("channel");
			SdkConfig.platformUrl = extras.getString("serverId");
			SdkConfig.gameId = extras.getString("merchantId");
			SdkConfig.deviceId = extras.getString("key");
			SdkConfig.appSecret = extras.getString("appKey");
			// Drops any result left under this pid so that a waiter cannot pick up an answer from
			// an earlier run.
			ActivityLauncher.pidResults.remove(callingPid);

			titleLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.VISIBLE);
			areaLayout.setVisibility(View.VISIBLE);
			getCaptchaLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			// The flow starts at the phone row; sendCaptcha and showCaptchaLayout move step on
			// from here.
			step = stepTwo;


			titleText.setText("手机号注册");
			areaContainer = findViewById(ResourceIds.obratix_id_reg_area_rl);
			areaName = findViewById(ResourceIds.obratix_id_reg_area_name);
			// Shows the country at CountryCodes.currentIndex until the list loads; onSuccess below
			// sets it again from the loaded list.
			areaName.setText(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getMessage());
			this.areaPicker = new UsernamePopup(context, areaName, titleLayout, rootLayout,
					titleLayout);
			areaContainer.setOnClickListener
					((new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Only while the popup is closed does a click refresh the wheel at the
							// current index and copy the label it returns into areaName.
							if (!areaPicker.isShowing()) {
								String areaLabel = areaPicker.updateWheel(CountryCodes.currentIndex);
								areaName.setText(areaLabel);
							}
						}
					}));
			// The country list from the server, as the login screen's register panel loads it.
			SdkRegistry.accountTaskManager.loadCountryList(new SimpleTaskCallBackListener(context) {
				public void onStart() {
				}

				public void onFailed(Bundle result) {
				}

				public void onSuccess(Bundle result) {
					areaName.setText(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getMessage());
				}
			});


			usernameEdit = findViewById(ResourceIds.obratix_edit_username_reg);
			nextButton = findViewById(ResourceIds.obratix_id_reg_btn_next);
			otherRegisterText = findViewById(ResourceIds.obratix_id_other_reg);
			usernameDelButton = findViewById(ResourceIds.obratix_register_usernameDel);
			nicknameEdit = findViewById(ResourceIds.obratix_edit_nicename_reg);

			captchaInput = findViewById(ResourceIds.obratix_edit_captcha);
			passwordEdit = findViewById(ResourceIds.obratix_edit_password_reg);
			obtainCaptchaButton = findViewById(ResourceIds.obratix_id_register_obtain);
			telText = findViewById(ResourceIds.obratix_id_txt_tel_reg);

			captchaDelButton = findViewById(ResourceIds.obratix_register_captchaDel);

			passwordSwitch = findViewById(ResourceIds.obratix_register_switchImg);
			submitButton = findViewById(ResourceIds.obratix_Submit_reg);

			passwordSwitch.setStatus(SwitchImg.SHOW);
			passwordSwitch.setOnStatusChangeListener(new PasswordVisibilityListener(
					passwordEdit));
			// Each clear button is tied to its field by a watcher, a focus listener and a touch
			// listener; its click handler below empties the field and hides the button.
			captchaInput.addTextChangedListener(new ClearButtonWatcher(captchaDelButton));
			captchaInput
					.setOnFocusChangeListener(new ClearButtonFocusListener(captchaDelButton));
			captchaInput.setOnTouchListener(new ClearButtonTouchListener(captchaInput,
					captchaDelButton));
			usernameEdit.addTextChangedListener(new ClearButtonWatcher(usernameDelButton));
			usernameEdit.setOnTouchListener(new ClearButtonTouchListener(usernameEdit,
					usernameDelButton));
			usernameEdit
					.setOnFocusChangeListener(new ClearButtonFocusListener(usernameDelButton));
			passwordEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});
			usernameDelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					usernameEdit.setText("");
					usernameDelButton.setVisibility(View.INVISIBLE);
				}
			});
			captchaDelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					captchaInput.setText("");
					captchaDelButton.setVisibility(View.INVISIBLE);
				}
			});
			// Both buttons validate the phone number first. They then request a captcha with an
			// empty picture captcha and type.
			obtainCaptchaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (InputValidator
							.isPhoneValid(context, usernameEdit)) {
						sendCaptcha(usernameEdit, "", "");
					}
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (InputValidator
							.isPhoneValid(context, usernameEdit)) {
						sendCaptcha(usernameEdit, "", "");
					}
				}
			});
			// One MaskTransformationMethod instance is shared by all three fields.
			final TransformationMethod transformMethod = new MaskTransformationMethod();
			usernameEdit.setTransformationMethod(transformMethod);
			captchaInput.setTransformationMethod(transformMethod);
			passwordEdit.setTransformationMethod(transformMethod);
			// Only when all three inputs pass validation is the phone registered; success goes on to
			// the tip screen, which answers the caller.
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (InputValidator.isRegisterInputValid(context, usernameEdit, captchaInput,
							passwordEdit, true)) {
						ProgressDialogUtils.show(context, null,
								"数据发送中，请稍候...", true, false);
						// The phone text is sent untrimmed here, with the country code at the
						// current index, the nickname, the SMS code and the password.
						SdkRegistry.accountTaskManager.registerByPhone(usernameEdit.getText().toString(),
								String.valueOf(((ResultInfo) CountryCodes.countries.get(CountryCodes.currentIndex)).getCode()),
								nicknameEdit.getText().toString(), captchaInput.getText().toString(),
								passwordEdit.getText().toString(), new SimpleTaskCallBackListener(context) {
									// Reports the registration with the "request" value from the
									// result, starts the tip screen for callingPid and finishes
									// without calling finishWithResult.
									public void onSuccess(Bundle result) {
										new DataCollector(context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey,
												result.getString("request"), SdkConfig.guestFlag, SdkConfig.versionName,
												SdkConfig.distributor, SdkConfig.loginType).reportRegister(0, usernameEdit.getText().toString(), 0);
										new ActivityLauncher(RegisterActivity.this).showPoint(callingPid);
										finish();
									}
								});
					}
				}
			});
		}

	}

}
