/*
 * Opens the payment screens and runs a payment that blocks until it gets a result. The static
 * launchers put the caller's bundle into an Intent. pay fills a PayRequest from the caller's
 * arguments and the SdkConfig values, puts it with config strings into the reused extras bundle,
 * and registers a monitor for the calling pid in ActivityLauncher.pidLocks. It then starts
 * PaymentActivity through ActivityLauncher and waits on that monitor. Afterwards it reads the
 * answer from ActivityLauncher.pidResults under the same pid. The running flag rejects a second
 * pay call while one is still waiting.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.ServerConfig;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.utils.LogUtils;

public class PaymentHelper {

    /**
     * Created on the first pay call and reused after that, so each call overwrites the same keys
     * in the same bundle.
     */
    private Bundle extras;
    private Activity activity;
    /**
     * Set before the wait and cleared only after it ends, including after an interrupt.
     */
    private boolean running = false;

    public PaymentHelper(Activity act) {
        this.activity = act;
    }

    /**
     * 启动充值界面
     *
     * @param activity
     */
    public static void startPaymentActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动游客充值界面
     *
     * @param activity
     */
    public static void startTouristPayment(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, TouristActivity.class);
        // Writes into the caller's own bundle, so the bundle passed in also keeps the "intent"
        // key.
        bundle.putString("intent", "touristpay");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public String pay(int uid, String username, String role, String zone_id, int money, int game_money, String out_trade_no, String item_name, String item_desc, String extension_info) {

        PayRequest request = new PayRequest();
        request.uid = uid;
        request.username = username;
        request.role = role;
        request.channel_id = SdkConfig.distributor;
        request.game_id = SdkConfig.appKey;
        request.game_money = game_money;
        request.merchant_id = SdkConfig.gameId;
        request.money = money;
        request.timestemp = ServerConfig.getCorrectedTime();
        request.out_trade_no = out_trade_no;
        request.item_name = item_name;
        request.item_desc = item_desc;
        request.version = SdkConfig.versionName;
        request.zone_id = zone_id;
        request.extension_info = extension_info;

        String result = "";
        // A call made while another is waiting returns this marker at once and starts no screen.
        if (running) {
            result = "have runing";
        } else {
            running = true;
            // Outside a Binder transaction this is the current process's own pid; it keys both the
            // lock map and the result map.
            int pid = Binder.getCallingPid();
            Integer iPid = Integer.valueOf(pid);
            // putIfAbsent returns an object already registered for this pid, which then becomes
            // the shared monitor, or null when iPid was inserted, in which case iPid itself is the
            // monitor.
            Integer lock = ActivityLauncher.pidLocks.putIfAbsent(iPid, iPid);
            if (lock == null) {
                lock = iPid;
            }

            if (extras == null) {
                extras = new Bundle();
            }
            try {
                extras.putInt("CallingPid", pid);
                extras.putString("appId", SdkConfig.appKey);
                extras.putString("merchantId", SdkConfig.gameId);
                extras.putString("serverId", SdkConfig.platformUrl);
                extras.putString("key", SdkConfig.deviceId);
                extras.putString("channel", SdkConfig.distributor);
                extras.putString("appKey", SdkConfig.appSecret);
                extras.putParcelable("request", request);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }

            // 等待activity处理结束
            try {
                // Started while holding the monitor, so the screen cannot notify before this waits.
                synchronized (lock) {
                    ActivityLauncher.startActivityWithPid(activity, PaymentActivity.class, pid, extras);
                    // wait releases the monitor and blocks this thread until notify is called on
                    // the same object, so calling pay on the main thread would stop the launched
                    // activity from ever running.
                    lock.wait();
                    ActivityLauncher.pidLocks.remove(iPid);
                }
                Object pidResult = ActivityLauncher.pidResults.get(iPid);
                // No stored result gives an empty string; otherwise the stored object's toString
                // is returned.
                if (pidResult == null) {
                    result = "";
                } else {
                    result = pidResult.toString();
                }
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
                // An interrupt returns this marker instead of a screen result, and running is
                // still reset below.
                result = "localInterruptedException";
            }
            running = false;
        }
        return result;
    }

}
