/*
 * Shows a prompt screen that, when launched with intent "point", copies the launch extras into
 * SdkConfig and records the calling pid. The confirm button and back key both close it by storing
 * result "1" for that pid in ActivityLauncher.pidResults and waking threads waiting on that pid's
 * lock.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.cache.SdkConfig;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity {
    private int callingPid;
    private Button confirmButton;
    private Bundle extras;
    private TextView titleView;

    /**
     * Stores first, then notifies the pid's lock, so the woken thread finds the result; a missing
     * lock makes synchronized throw NullPointerException, which is logged before finishing.
     */
    protected void finishWithResult(JSONObject result) {
        if (result != null) {
            ActivityLauncher.pidResults.put(this.callingPid, result.toString());
        }
        Integer lock = ActivityLauncher.pidLocks.get(this.callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        JSONObject result = new JSONObject();
        try {
            // The result is the string "1", not a number, in the JSON the waiting caller reads.
            result.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finishWithResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.obratix_activity_point);
        this.extras = getIntent().getExtras();
        // On any other launch the views stay unwired and callingPid keeps its default 0, which
        // back then uses as the key.
        if (this.extras != null && this.extras.getString("intent").equals("point")) {
            SdkConfig.appKey = this.extras.getString("appId");
            SdkConfig.distributor = this.extras.getString("channel");
            SdkConfig.platformUrl = this.extras.getString("serverId");
            SdkConfig.gameId = this.extras.getString("merchantId");
            SdkConfig.deviceId = this.extras.getString("key");
            SdkConfig.appSecret = this.extras.getString("appKey");
            this.callingPid = this.extras.getInt("CallingPid");
            this.titleView = findViewById(ResourceIds.obratix_title_content);
            this.titleView.setText("提示");
            this.confirmButton = findViewById(ResourceIds.obratix_id_point_determine);
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PointActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
