/*
 * Shows the exit-game screen and answers a caller that waits in ActivityLauncher. The caller's pid
 * arrives in the "CallingPid" extra. When the user taps the exit button or presses Back, a JSON
 * result with result 1 is stored under that pid in ActivityLauncher.pidResults, and then the lock
 * object in ActivityLauncher.pidLocks is notified. The result is stored before notifyAll so that a
 * woken waiter finds it.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.RoundImageViewByXfermode;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity {
	private Context context;
	private Button outButton;
	private Button forumButton;
	private View titleBar;

	private int callingPid;

	private Bundle extras;

	private RoundImageViewByXfermode gameoutImage;

	private TextView titleContent;

	// Stores the result for the calling pid and wakes the thread waiting on it
	protected void finishWithResult(JSONObject json) {
		if (json != null) {
			ActivityLauncher.pidResults.put(callingPid, json.toString());
		}
		// If no lock was registered for the pid, notifier is null, so synchronized throws a
		// NullPointerException that the catch below prints; the activity still finishes.
		Integer notifier = ActivityLauncher.pidLocks.get(callingPid);
		try {
			synchronized (notifier) {
				notifier.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", 1);
			jsonObject.put("message", "用户退出游戏");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finishWithResult(jsonObject);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.obratix_activity_exit);

		context = this;
		titleBar = findViewById(LayoutIds.obratix_title);
		titleContent = findViewById(ResourceIds.obratix_title_content);
		extras = getIntent().getExtras();
		if (extras != null) {
			try {
				callingPid = extras.getInt("CallingPid");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the "gameout" intent sets the title and wires the buttons; with any other value
			// the layout stays without title text or click listeners, and Back is the way to
			// answer the caller.
			if (extras.getString("intent").equals("gameout")) {
				titleContent.setText("退出游戏");

				gameoutImage = findViewById(ResourceIds.obratix_id_gameout_img);
				outButton = findViewById(ResourceIds.obratix_id_gameout_out);
				forumButton = findViewById(ResourceIds.obratix_id_gameout_forum);
				
				outButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("result", 1);
							jsonObject.put("message", "用户退出游戏");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finishWithResult(jsonObject);
					}
				});
				
				forumButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
	}

}
