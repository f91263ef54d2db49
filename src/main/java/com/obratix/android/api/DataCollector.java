/*
 * Builds one map of statistics fields at construction: game and server ids, user id, device model,
 * OS release, network and carrier codes, and ad data. Each report method queues a task on the
 * static single-thread executor; the task adds its event fields to the same params map, turns the
 * map into query parameters with appendParams and issues a GET. The map is shared and never reset,
 * so one event's fields remain in later ones unless a task overwrites or removes them. Failed
 * sends are kept in ConfigStore by cacheFailedParams, at most 20 maps.
 */
package com.obratix.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.cache.SdkConfig;
import com.obratix.android.utils.ConfigStore;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ObjectCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 数据统计
 */
public class DataCollector {

	private DeviceInfo deviceInfo;
	public Context context;

	/**
	 * Code "5" means other or unknown; initDeviceInfo overwrites both during construction.
	 */
	public String operators = "5";
	public String netType = "5";
	public String model = "";
	public String platformVersion = "";
	/**
	 * Raw map shared by every task of this collector; keys and values must be Strings for
	 * appendParams.
	 */
	public Map params;
	/**
	 * ConfigStore keys whose non-empty value marks that one-time event as already sent.
	 */
	public final String createRoleEvent = "collectApi_create_role";
	public final String activateEvent = "collectApi_activate";
	/**
	 * One thread for all collectors, so queued reports run one at a time in submission order.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * Builds the JSON by hand. For example, adF "a", adLocationId "b" and adChannelId "c" give
	 * {"ad_f":"a","ad_location_id":"b","ad_channel_id":"c"}.
	 */
	public static String buildAdParams() {
		StringBuffer buff = new StringBuffer();
		buff.append("{").append("\"").append("ad_f").append("\":\"").append(SdkConfig.adF).append("\",\"").append("ad_location_id").append("\":\"").append(SdkConfig.adLocationId).append("\",\"").append("ad_channel_id").append("\":\"").append(SdkConfig.adChannelId).append("\"}");
		return buff.toString();
	}

	/**
	 * With an empty uid, the uid param is "" when nobody is logged in.
	 */
	public DataCollector(Context context) {
		this(context, "");
	}

	public DataCollector(Context context, String uid) {
		this(context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, uid, SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
	}

	public DataCollector(Context context, String serverId, String merchantId, String appId, String uid, String logType, String version, String channelId, String platformType) {
		this.context = context;
		params = new HashMap();
		// Must run before the puts below, which read netType, operators, model and platformVersion
		// that it sets.
		initDeviceInfo();

		params.put("server_id", serverId);// 服务器id
		params.put("merchant_id", merchantId);// 商户id
		params.put("app_id", appId);// 游戏id
		boolean userIsLogined = com.obratix.android.SdkRegistry.utils.checkIsLogined(context);
		boolean guestIsLogined = com.obratix.android.SdkRegistry.utils.checkIsTouristLogined(context);
		String loginUid = null;
		// A logged-in registered user takes precedence over a logged-in tourist.
		if (userIsLogined) {
			com.obratix.android.cache.LoginCache loginCache = new com.obratix.android.cache.LoginCache(context);
			loginUid = String.valueOf(loginCache.getUser().uid);
		} else if (guestIsLogined) {
			com.obratix.android.cache.TouristLoginCache accountCache = new com.obratix.android.cache.TouristLoginCache(context);
			loginUid = String.valueOf(accountCache.getTouristUser().uid);
		}
		// fall back to the uid passed in when nobody is logged in
		if (TextUtils.isEmpty(loginUid)) {
			loginUid = uid;
		}
		if (loginUid != null) {
			LogUtils.d("collect api pay uid = " + loginUid);
		}
		params.put("uid", loginUid);// 统计的玩家账号uid
		params.put("udid", SdkConfig.hardwareInfo);// 用户唯一设备id
		params.put("sdk_log_type", logType);// 统计项目类别
		params.put("ver", version);// 统计的游戏版本号
		params.put("channel_id", channelId);// 统计服务器上数据的渠道
		params.put("platform_type", platformType);// 统计的平台类型
		params.put("net", netType);// 网络连接类型，1~3-移动网络，4-WIFI，5-其他
		params.put("operators", operators);// 运营商类别 ，1-中国移动，2-中国联通，3-中国电信，5-其他
		params.put("model", model);// 设备型号
		params.put("pf_ver", platformVersion);// 设备操作系统版本
		params.put("sdk_ver", SdkConfig.platformKey);// SDK版本
		putAdExt(params);
		// The ad JSON is only logged here; params carry ad_ext instead.
		LogUtils.d("", buildAdParams());
		params.put("dp", SdkConfig.screenSize);
	}

	public static void putAdExt(Map params) {
		if (!TextUtils.isEmpty(SdkConfig.extContent)) {
			params.put("ad_ext", SdkConfig.extContent);
		}
	}

	/**
	 * Each key and value is cast to String, so any other type throws ClassCastException; HashMap
	 * iteration order sets the order of query parameters.
	 */
	static void appendParams(Map params, Uri.Builder builder) {
		Iterator<Map.Entry> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = iterator.next();

			builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
		}
	}

	/**
	 * Mobile subtype 1 gives "1", 2 gives "2", the listed group gives "3" and any other subtype
	 * "5"; Wi-Fi gives "4", and no active connection or another network type gives "5".
	 */
	public static String getNetworkType(Context context) {
		String type = "5";
		ConnectivityManager connMgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connMgrConn.getActiveNetworkInfo();
		if ((info != null) && (info.isConnectedOrConnecting())) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				switch (info.getSubtype()) {
				case 1:
					type = "1";
					break;
				case 2:
					type = "2";
					break;
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 12:
				case 14:
				case 15:
					type = "3";
					break;
				case 4:
					type = "5";
					break;
				default:
					type = "5";
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				type = "4";
				break;
			default:
				break;
			}
		}
		return type;
	}

	/**
	 * Reads carrier, model and OS release from the DeviceInfo JSON, a failed lookup leaving the
	 * current default, and computes netType with the same mapping as getNetworkType.
	 */
	private void initDeviceInfo() {
		String type = "5";
		ConnectivityManager connMgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgrConn.getActiveNetworkInfo();
		deviceInfo = new DeviceInfo(context);
		JSONObject obj = deviceInfo.toJson();
		String str = "UNKNOWN";
		try {
			str = obj.getString("ProvidersName ");
		} catch (Exception e) {
		}
		// A provider name other than the four listed leaves operators at "5".
		if (str.equals("UNKNOWN")) {
			this.operators = "5";
		} else if (str.equals("CHINA_MOBILE")) {
			this.operators = "1";
		} else if (str.equals("CHINA_UNICOM")) {
			this.operators = "2";
		} else if (str.equals("CHINA_TELCOM")) {
			this.operators = "3";
		}
		try {
			this.model = obj.getString("model");
		} catch (Exception e) {

		}

		try {
			this.platformVersion = obj.getString("release");
		} catch (Exception e) {
		}

		if ((info != null) && (info.isConnectedOrConnecting())) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				switch (info.getSubtype()) {
				case 1:
					type = "1";
					break;
				case 2:
					type = "2";
					break;
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 12:
				case 14:
				case 15:
					type = "3";
					break;
				case 4:
					type = "5";
					break;
				default:
					type = "5";
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				type = "4";
				break;
			default:
				break;
			}
		}
		this.netType = type;
	}

	/**
	 * Creates a fresh DeviceInfo on each call and applies the same carrier mapping as
	 * initDeviceInfo, returning "5" when the name is missing or unlisted.
	 */
	public static String getOperatorType(Context context) {
		String type = "5";

		DeviceInfo info = new DeviceInfo(context);
		JSONObject obj = info.toJson();
		String str = "UNKNOWN";
		try {
			str = obj.getString("ProvidersName ");
		} catch (Exception e) {
		}
		if (str.equals("UNKNOWN")) {
			type = "5";
		} else if (str.equals("CHINA_MOBILE")) {
			type = "1";
		} else if (str.equals("CHINA_UNICOM")) {
			type = "2";
		} else if (str.equals("CHINA_TELCOM")) {
			type = "3";
		}

		return type;
	}

	/**
	 * Returns "" when the DeviceInfo JSON has no model.
	 */
	public static String getModel(Context context) {
		String model = "";

		DeviceInfo info = new DeviceInfo(context);
		JSONObject obj = info.toJson();
		try {
			model = obj.getString("model");
		} catch (Exception e) {

		}

		return model;
	}

	/**
	 * Returns "" when the DeviceInfo JSON has no release.
	 */
	public static String getRelease(Context context) {
		String release = "";

		DeviceInfo info = new DeviceInfo(context);
		JSONObject obj = info.toJson();
		try {
			release = obj.getString("release");
		} catch (Exception e) {

		}

		return release;
	}

	/**
	 * The Thread object serves only as a Runnable; the executor calls its run on the pool thread
	 * and never starts it.
	 */
	public void reportLogin(int result, String account, int code) {
		executor.execute(new Thread(new LoginReportTask(this, result, account, code)));
	}

	public void reportLoginFailed(int result, String account, int code, String message) {
		executor.execute(new Thread(new LoginFailReportTask(this, result, account, code, message)));
	}
	
	public void reportRegister(int result, String account, int code) {
		executor.execute(new Thread(new RegisterReportTask(this, result, account, code)));
	}
	
	public void reportCheck(String result, String localcheck, String serverreturn, String callback, String info) {
		executor.execute(new Thread(new CheckReportTask(this, result, localcheck, serverreturn, callback, info)));
	}

	/**
	 * Arguments are reordered for the task: recharge becomes total_fee, orderNo recharge_order_no,
	 * cpOrderNo out_trade_no, account username, and message subject.
	 */
	public void reportPay(int result, String recharge, String account, String roleName, String gameGold, String orderNo, String cpOrderNo, String message, int code) {
		executor.execute(new Thread(new PayReportTask(this, result, recharge, orderNo, cpOrderNo, account, roleName, message, gameGold, code)));
	}

	public void reportCreateRole(String roleName, String roleId) {
		executor.execute(new Thread(new CreateRoleReportTask(this, roleName, roleId)));
	}
	
	public void reportActivate() {
		executor.execute(new Thread(new ActivateReportTask(this)));
	}

	/**
	 * Synchronized on this collector while the stored list is read, changed and written back.
	 * Example: with 20 stored maps, the oldest is dropped and the new one added, leaving 20; null
	 * params writes nothing. The entry stored is the shared map as it is at serialization.
	 */
	public synchronized void cacheFailedParams(Context context, Map params) {
		LinkedList<Map> caches = (LinkedList<Map>) ObjectCodec.deserialize(ConfigStore.readValue(context, "collectApi_params_cache"));
		if (caches == null) {
			caches = new LinkedList<Map>();
		}
		if (params != null) {
			if (caches.size() >= 20) {
				caches.removeFirst();
			}
			caches.add(params);
			ConfigStore.writeValue(context, "collectApi_params_cache", ObjectCodec.serialize(caches));
		}
	}

	/**
	 * Runs after any reports already queued on the shared executor.
	 */
	public void reportParams(final Context context, final Map params) {
		executor.execute(new Thread(new CollectApiSender(this, params, context)));
	}
}
