/*
 * Public entry point of the SDK: a single shared instance, created by initialize, through which
 * the game asks for login, logout, registration, user info, payment, zone reporting, role creation
 * and exit. Construction loads the native library, fills SdkRegistry and SdkConfig, and keeps the
 * Activity and a Handler. Most public methods then start a task thread that blocks on
 * ActivityLauncher or the API and answers through the caller's listener on that thread. notifyZone
 * has to come before pay.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.obratix.android.api.CollectApiManager;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.BSJNIUtils;
import com.obratix.android.utils.ConfigStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceContext;

import org.json.JSONObject;

/**
 * <p>
 * 提供了在游戏开发过程中，用于处理一些与网络服务相关事宜的方法，如账号注册、登录等
 * <p>
 * Provides some useful method to handle utility things during game
 * development, such as register, login and so on
 */
public class ObraTix implements IBSGameSdk {
    /**
     * 本类实例
     */
    private static ObraTix instance;
    String responseText;
    JSONObject responseJson;
    /**
     * sdk上下文，只用作activity引用
     */
    Activity activity;
    /**
     * handler
     */
    private Handler handler;

    public AccountCallBackListener mAccountCallBack;

    /**
     * Order matters: SdkRegistry.loadDynamicSdk fills SdkRegistry.constants, whose name, versions
     * and flag feed SdkConfig.init, and SdkRegistry.utils, which the network check uses. The
     * network check only logs, and it runs before LogUtils.DEBUG is set, so those messages follow
     * the earlier debug setting.
     */
    @SuppressLint("NewApi")
    private ObraTix(boolean isDebug, Activity context, String appKey,
                      String appSecret, String appId, String SdkBuffer, Handler handler) {
        System.loadLibrary("bsutils");
        SdkRegistry.loadDynamicSdk(context);
        IConstant constants = SdkRegistry.constants;
        BSJNIUtils.httpDnsEnterprise();
        SdkConfig.init(context, appKey, appSecret, appId, SdkBuffer,
                constants.getSDK_NAME(), constants.getSDK_Version(),
                constants.isBiliSDK(), constants.getVersion());
        // 保存上下文
        activity = context;
        // new Handler() binds to the looper of the thread calling initialize and throws if that
        // thread has none; showNetworkErrorDialog later posts its dialogs to that thread.
        if (null != handler) {
            // 保存handler，如果handler参数为空，则使用当前线程的handler
            this.handler = handler;
        } else {
            this.handler = new Handler();
        }

        // 检查网络状况
        if (SdkRegistry.utils.isConnectingToInternet(activity)) {
            // 网络已连接，记录下来
            LogUtils.d("已连接到互联网");
        } else {
            // 网络未连接，记录下来
            LogUtils.d("未连接到互联网");
        }
        // 设置是否处于调试模式
        LogUtils.DEBUG = isDebug;
        // 记录debug
        LogUtils.d("debug:" + this + " BSGame");
        new ActivityLauncher(activity).checkOnline();
        // 初始化信息收集
        CollectApiManager.init(context);
    }

    /**
     * 获取实例
     */
    public static ObraTix getInstance() {
        // Returns null until initialize has run.
        return instance;
    }

    /**
     * <p>
     * 初始化SDK
     */
    public static ObraTix initialize(boolean isDebug, Activity context,
                                       String appKey, String appSecret, String appId, String SdkBuffer,
                                       Handler handler) {
        // Only the first call builds the instance; later calls return it and ignore all of their
        // arguments, including a different Activity or debug flag.
        if (instance == null) {
            ResourceContext.initialize(context.getApplicationContext());
            instance = new ObraTix(isDebug, context, appKey, appSecret, appId,
                    SdkBuffer, handler);
        }
        return instance;
    }

    /**
     * Reads whichever IConstant SdkRegistry holds, so after a successful jar load this is
     * DConstant's version instead of the built-in 1.5.2.
     */
    public String SdkVersion() {
        return SdkRegistry.constants.getSDK_Version();
    }

    /**
     * Task threads call this, so the dialog is posted rather than shown directly; its listeners
     * then report error 2001 to callbackListener.
     */
    protected void showNetworkErrorDialog(CallbackListener callbackListener) {
        handler.post(new NoNetworkDialogRunnable(this, callbackListener));
    }

    /**
     * <p>
     * 游戏创建角色时调用，收集相关游戏信息
     */
    @Override
    public void createRole(final String zoneName, final String roleName) {
        // CreateRoleTask starts only while the config key collectApi_create_role has no stored
        // value; once anything non-empty is stored there, later calls do nothing.
        String collectStatus = ConfigStore.readConfig(activity, "collectApi_create_role");
        if (TextUtils.isEmpty(collectStatus)) {
            new CreateRoleTask(this, zoneName, roleName).start();
        }
    }


    /**
     * 退出
     */
    @Override
    public void exit(ExitCallbackListener exitCallbackListener) {
        new ExitTask(this, exitCallbackListener).start();
    }

    /**
     * 返回sdk上下文，只用作activity引用
     */
    public Activity getContext() {
        return activity;
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo(CallbackListener callbackListener) {
        new UserInfoTask(this, callbackListener).start();
    }


    /**
     * 检查用户是否登录
     */
    @Override
    public void isLogin(CallbackListener callbackListener) {
        new IsLoginTask(this, callbackListener).start();
    }

    /**
     * 登录
     */
    @Override
    public void login(CallbackListener callbackListener) {
        new LoginTask(this, callbackListener).start();
    }

    /**
     * 注销
     */
    @Override
    public void logout(CallbackListener callbackListener) {
        new LogoutTask(this, callbackListener).start();
    }

    /**
     * 通知平台当前区服
     */
    public void notifyZone(String zoneId, String zoneName, String serverId, String serverName) {
        // pay() treats an empty SdkConfig.serverName as "zone not notified". serverName comes
        // from serverName here, so an empty serverName makes every later pay call fail with 8001.
        SdkConfig.platformUrl = zoneId;
        SdkConfig.zoneName = zoneName;
        SdkConfig.serverName = serverName;
        SdkConfig.serverId = serverId;
        // The SdkConfig fields are set before the report thread starts, so pay is accepted right
        // after notifyZone returns, even if the report later fails.
        new NotifyZoneTask(this, zoneId, zoneName, serverId, serverName).start();
    }

    /**
     * 支付
     */
    @Override
    public void pay(int paymentCode, String zoneId, String zonename,
                    String cpTradeNo, int amount, int multiple, String userInfo,
                    String productName, String productDesc, String Desc,
                    final OrderCallbackListener orderCallbackListener) {
        // Only serverName is checked; the zoneId and zonename passed to pay are not compared with
        // the ones given to notifyZone.
        if (TextUtils.isEmpty(SdkConfig.serverName)) {
            orderCallbackListener.onError(userInfo,
                    new ObraTixError(8001, "支付前请先调用nofiyZone方法通知区服，并确保与支付参数相符"));
            return;
        }
        // Arguments reach PayTask2 by position: paymentCode becomes its uid, zoneId its username,
        // zonename its role, cpTradeNo its zoneId, multiple its gameMoney, userInfo its orderTag
        // and Desc its notifyExtra.
        new PayTask2(this, paymentCode, zoneId, zonename, cpTradeNo, amount,
                multiple, userInfo, productName, productDesc, Desc,
                orderCallbackListener).start();
    }

    /**
     * <p>
     * 注册
     */
    @Override
    public void register(CallbackListener callbackListener) {
        new RegisterTask(this, callbackListener).start();
    }

    @Override
    public void setAccountListener(AccountCallBackListener accountCallBackListener) {
        // Replaces any earlier listener; only the last one set is kept.
        this.mAccountCallBack = accountCallBackListener;
    }
}
