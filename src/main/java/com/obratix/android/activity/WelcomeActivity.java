/*
 * Shows a banner for the stored account at the top of the window and, on back or after three
 * seconds, returns that account to the waiting caller. onCreate reads the SDK settings and caller
 * pid from the extras, fills in the name and avatar, and starts a thread that later posts
 * onBackPressed to the UI handler. onBackPressed builds the account JSON and passes it to
 * finishWithResult, which stores it under the pid and wakes that pid's lock. The finished flag
 * stops onBackPressed once the screen has been closed by either path.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.DrawableResources;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity
{
	Context context = this;

	private TextView nameText;
	private TextView changeAccountText;
	private ImageView avatarImage;

	private LoginCache accountManager;
	private UserParcelable currentAccount;

	int callingPid;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	private Bundle extras;
	boolean finished = false;

	/**
	 * Sets finished before finish(), so a timer post that runs before onDestroy cannot send a
	 * second answer.
	 */
	protected void finishWithResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			ActivityLauncher.pidResults.put(callingPid, jsonObject.toString());
		}
		Integer lock = ActivityLauncher.pidLocks.get(callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finished = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!finished) {
			boolean isLogined = SdkRegistry.utils.checkIsLogined(context);
			JSONObject jsonObject = new JSONObject();
			// When no one is logged in, the JSON stays empty and "{}" is still stored as the
			// answer.
			if (isLogined) {
				currentAccount = accountManager.getUser();
				String uid = String.valueOf(currentAccount.uid);
				// The nickname falls back to the uid, and the username falls back to that
				// nickname. With an empty nickname, an empty username and uid 42, both become
				// "42".
				String nickName = "";
				if (!TextUtils.isEmpty(currentAccount.nickname))
					nickName = currentAccount.nickname;
				else
					nickName = uid;

				String username = "";
				if (!TextUtils.isEmpty(currentAccount.username))
					username = currentAccount.username;
				else
					username = nickName;
				try {
					jsonObject.put("result", "1");
					jsonObject.put("uid", uid);
					jsonObject.put("username", username);
					jsonObject.put("nickname", nickName);
					jsonObject.put("access_token", currentAccount.accessToken);
					jsonObject.put("expire_times", currentAccount.expireIn);
					jsonObject.put("refresh_token", currentAccount.refreshToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finishWithResult(jsonObject);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.obratix_activity_welcome);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		getWindow().setAttributes(params);

		accountManager = new LoginCache(context);

		extras = getIntent().getExtras();
		changeAccountText = findViewById(ResourceIds.obratix_id_welcome_change);
		nameText = findViewById(ResourceIds.obratix_id_welcome_name);
		avatarImage = findViewById(ResourceIds.obratix_id_welcome_avatar);

		if (null != extras) {
			final String intentType = extras.getString("intent");
			// The "intent" extra must be non-null. Only "welcome" fills in the name, avatar and
			// pid, though the change-account link is wired whenever there are extras.
			if (intentType.equals("welcome")) {
				try {
					SdkConfig.appKey = extras.getString("appId");
					SdkConfig.distributor = extras.getString("channel");
					SdkConfig.platformUrl = extras.getString("serverId");
					SdkConfig.gameId = extras.getString("merchantId");
					SdkConfig.deviceId = extras.getString("key");
					SdkConfig.appSecret = extras.getString("appKey");
					callingPid = extras.getInt("CallingPid");
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				currentAccount = accountManager.getUser();
				// The banner prefers the nickname, then the username, then the uid.
				String n = currentAccount.nickname;
				if (!TextUtils.isEmpty(n)) {
					nameText.setText(n);
				} else {
					n = currentAccount.username;
					if (!TextUtils.isEmpty(n)) {
						nameText.setText(n);
					} else {
						n = "" + currentAccount.uid;
						nameText.setText(n);
					}
				}
				currentAccount = accountManager.getUser();
				loadImage(avatarImage, currentAccount.avatar,
						DrawableResources.obratix_default_head);
			}
			changeAccountText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Logs out and opens the login screen for the same pid. Setting finished makes
					// the timer's later onBackPressed do nothing.
					SdkRegistry.utils.loginout(context);
					new ActivityLauncher((Activity) context)
							.showLoginRetry(callingPid);
					finished = true;
					finish();
				}
			});
		}

		// After 3000 ms this posts onBackPressed to the UI thread, which returns the account unless
		// the screen has already finished. onDestroy drops a post still pending.
		Thread thread = new Thread() {
			public void run() {
				try {
					sleep(3000);
					Handler uiHandler = handler;
					if (uiHandler != null) {
						uiHandler.post(new Runnable() {
							public void run() {
								onBackPressed();
							}
						});
					}
				} catch (InterruptedException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

}
