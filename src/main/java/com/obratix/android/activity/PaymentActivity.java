/*
 * Runs one in-app recharge. On create it copies the launch extras into the shared SdkConfig and a
 * PayRequest. It then checks for a regular or tourist login, requests an order on a background
 * task and loads the returned page in a WebView. The page hands off to the Alipay PayTask through
 * the "android" JavaScript bridge or a quickpay URL, and the pay result returns to the main thread
 * through handler. Every ending writes a result keyed by callingPid into
 * ActivityLauncher.pidResults, then finishPayment wakes whoever waits on that pid's lock and tears
 * down the WebView.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.lib.Result;
import com.alipay.sdk.app.PayTask;
import com.obratix.android.SdkRegistry;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.helper.PaymentHelper;
import com.obratix.android.utils.DrawableResources;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.StringIds;
import com.obratix.android.utils.ToastUtils;

/**
 * Alipay Activity.
 */
public class PaymentActivity extends Activity {

	public static final int RQF_CODE = 128;
	/**
	 * Message.what used by onAlipay for the PayTask result; handler treats RQF_LOGIN exactly the
	 * same way.
	 */
	public static final int RQF_PAY = 1;
	public static final int RQF_LOGIN = 2;

	Context context;

	private LinearLayout webLayout;
	WebView webView;
	private ImageButton closeButton;
	private TextView titleView;

	LinearLayout loadingLayout;
	ProgressDialog progressDialog;

	LinearLayout errorLayout;
	private Button retryButton;

	/**
	 * Key into ActivityLauncher.pidResults and pidLocks, read from the "CallingPid" extra before
	 * any other setup.
	 */
	int callingPid;
	Bundle extras;
	PayRequest request;

	String outTradeNo;
	/**
	 * Server trade number, set only when the order task succeeds; any earlier onSuccess or
	 * onFailure reports it as null.
	 */
	String bsTradeNo;
	private DataCollector reporter;

	/**
	 * These defaults remain if onCreate's extras parsing throws before overwriting them.
	 */
	String money = "0";
	String username = "";
	String role = "";
	String gameMoney = "0";
	String itemName = "";
	/**
	 * Set by onReceivedError and cleared by that dialog's retry; while true, onLoadResource does
	 * not bring the WebView back over the error layout.
	 */
	boolean loadError = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is the raw PayTask string; onAlipay replaces a null or empty result with
			// "null", so Result is always given a non-null string.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				resultObj.parseResult();
				LogUtils.d("resultStatus" + resultObj.resultStatus + " isSignOk" + resultObj.isSignOk + " isSuccess" + resultObj.isSuccess);
				// All three conditions must hold: status "9000", a valid signature and the success
				// flag. Any other combination ends in onFailure with code 1001.
				if (resultObj.resultStatus.equals("9000") && resultObj.isSignOk && resultObj.isSuccess) {
					PaymentActivity.this.onSuccess();
				} else {
					PaymentActivity.this.onFailure("支付宝交易失败", 1001);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void checkLoginAndPay() {
		// Either login kind is enough. setupWebView must run before startPayTask, because the
		// task's onPostExecute loads the order page into webView and needs its clients installed.
		if (SdkRegistry.utils.checkIsLogined(context) || SdkRegistry.utils.checkIsTouristLogined(context))  { // 已登录，可直接充值
			setupWebView();
			startPayTask();
		} else { // 未登录，提示用户先登录
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(DrawableResources.obratix_icon_info);
			builder.setTitle("提示");
			builder.setMessage("充值前请先登录");

			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Writes the error result directly instead of calling onFailure, so no pay
					// report is sent on this path.
					ActivityLauncher.pidResults.put(callingPid, "{result:-1,error_code:3001,error_msg:用户未登录或登录已超时}");
					finishPayment();
				}
			});
			builder.show();
		}
	}
	
	private void startPayTask() {
		// doInBackground requests the order off the main thread and onPostExecute loads it on the
		// main thread. Every failure path returns null.
		new AsyncTask<String, Integer, String[]>() {
			// Kept as a task field so the runnables posted from the catch block can read it.
			boolean touristLogin;
			String errorMessage = "";
			int errorCode = 0;
			@Override
			protected String[] doInBackground(String... params) {
				try {
					String accessKey, uid, userId;
					boolean isLogined = SdkRegistry.utils.checkIsLogined(context);
					touristLogin = SdkRegistry.utils.checkIsTouristLogined(context);
					if (isLogined) { //手动登陆
						uid = String.valueOf(request.uid);
						UserParcelable user = new LoginCache(context).getUser();
						// A cached uid takes precedence unless the cache is empty or holds 0. For
						// example, with request.uid 42 and cached uid 0, userId is "42"; with
						// cached uid 7 it is "7". request.uid is still sent as its own argument.
						userId = (user != null && user.uid != 0) ? String.valueOf(user.uid) : uid;
						accessKey = user.accessToken;
						// Regular login is checked first, so when both logins exist the regular
						// account's token is used.
						return SdkRegistry.authApi.requestOrder(PaymentActivity.this, accessKey, String.valueOf(request.uid), userId, username, role, outTradeNo, money, gameMoney, itemName, request.item_desc, request.extension_info);
					} else if (touristLogin) { // 非登录调用
						uid = String.valueOf(request.uid);
						TouristUser touristUser = new TouristLoginCache(context).getTouristUser();
						userId = (touristUser != null && touristUser.uid != 0) ? String.valueOf(touristUser.uid) : uid;
						accessKey = touristUser.accessToken;
						return SdkRegistry.authApi.requestOrder(PaymentActivity.this, accessKey, String.valueOf(request.uid), userId, username, role, outTradeNo, money, gameMoney, itemName, request.item_desc, request.extension_info);
					}
				}
				catch (SdkErrorException e) {
					int errCode = e.errorCode;
					e.printStackTrace();
					errorCode = e.errorCode;
					errorMessage = "{result:-1,error_code:" + e.errorCode + ",error_msg:" + e.getMessage() + "}";
					// For -15 the activity switches to the tourist payment flow with the same
					// extras and closes itself; it writes no pidResults entry and does not call
					// finishPayment.
					if (errCode == -15) {
						// UI work is posted to handler because doInBackground runs on a worker
						// thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The switch is reported only when the failed attempt was not
								// already a tourist login.
								if (!touristLogin) {
									new DataCollector(context).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
								}
								PaymentHelper.startTouristPayment(PaymentActivity.this, extras);
								PaymentActivity.this.finish();
							}
						});
						return null;
					}
					// Any other server error is published as code 2001 whatever e.errorCode was;
					// the server's code appears only in the toast.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (touristLogin) {
								new DataCollector(context).reportCheck("1", "0", "1", "doPaySubmit", "resTourist");
							}
							ActivityLauncher.pidResults.put(callingPid, "{result:-1,error_code:2001,error_msg:服务器返回数据异常}");
							finishPayment();
							ToastUtils.showShortToast(context, "下单失败" + errorCode);
						}
					});
				}
				// Reached when neither login holds at background time or after an error;
				// onPostExecute then only dismisses progressDialog.
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] order) {
				// order[0] is the page URL and order[1] the server trade number; fewer than two
				// entries counts as failure.
				if (order != null && order.length >= 2) {
					String returnUrl = order[0];
					String tradeNo = order[1];
					// Parameters are appended with "&", so returnUrl must already carry a query
					// string.
					returnUrl += "&supportSdk=alipay";

					// Login state is read again on the main thread, with regular login taking
					// precedence as in doInBackground.
					boolean isLogined = SdkRegistry.utils.checkIsLogined(context);
					boolean touristLogin = SdkRegistry.utils.checkIsTouristLogined(context);
					UserParcelable user = new LoginCache(context).getUser();
					TouristUser touristUser = new TouristLoginCache(context).getTouristUser();
					if (isLogined) {
						returnUrl += "&accessKey=" + user.accessToken;
					} else if (touristLogin) {
						returnUrl += "&accessKey=" + touristUser.accessToken;
					}
					// Recorded here so onSuccess and onFailure can report it later.
					bsTradeNo = tradeNo;
					webView.loadUrl(returnUrl);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}.execute("");
	}

	@SuppressLint("JavascriptInterface") @TargetApi(Build.VERSION_CODES.KITKAT)
	private void setupWebView() {
		configureWebSettings();
		
		// Exposed to the page as window.android. Only the "alipay" value starts a payment; other
		// values are ignored.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void startPaySdk(String supportedSdk, String paySdkVersion, String reqPayInfo) {
				if (supportedSdk.equals("alipay")) {
					onAlipay(reqPayInfo);
				}
			}
		}, "android");
		
		webView.setWebViewClient(new WebViewClient() {

			// Remembers the first URL routed through shouldOverrideUrlLoading, for the back-out
			// check there.
			public String firstLoadUrl = null;

			@Override
			public void onLoadResource(WebView view, String url) {
				// After a load error, resource loads keep the error layout visible until retry
				// clears loadError.
				if (!loadError) {
					webView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
				}
				LogUtils.d("url onLoadResource:" + url);
				// Result URLs are intercepted. A path containing "success" finishes as success;
				// one containing "failure" finishes with the page's error_msg and code 1000. Other
				// URLs fall through to the default handling.
				if (url.startsWith("http://bilipaymentresult")) {
					Uri uri = Uri.parse(url);
					if (uri.getPath().contains("success")) {
						onSuccess();
					}
					if (uri.getPath().contains("failure")) {
						final String errormessage = uri.getQueryParameter("error_msg");
						int errorcode = 1000;
						onFailure(errormessage, errorcode);
					}
					LogUtils.d("onLoadResource ---> Url = " + url);
				} else {
					super.onLoadResource(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingLayout.setVisibility(View.VISIBLE);
			}

			/**
			 * 网络错误。
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A network error hides the page, shows the error layout and opens a
				// non-cancelable dialog offering retry or close.
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				loadError = true;

				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setIcon(SdkConfig.isDebug ? DrawableResources.bili_small_logo : DrawableResources.sharejoy_logo);
				dlg.setTitle(StringIds.alipay_confirm_title);
				dlg.setMessage(StringIds.obratix_network_error);
				dlg.setPositiveButton(StringIds.alipay_redo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reloading and clearing loadError lets onLoadResource show the page
						// again.
						webView.reload();
						loadError = false;
						return;
					}
				});
				// Closing ends the payment as failure code 1000, the same as the negative button.
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						arg0.dismiss();
						onFailure("网络较差用户关闭", 1000);
						return;
					}
				});
				dlg.setNegativeButton(StringIds.closetitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onFailure("网络较差用户关闭", 1000);
						return;
					}
				});
				dlg.setCancelable(false);
				dlg.create().show();
				LogUtils.d("onReceivedError: " + description + "\nfailingUrl: " + failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.d("onshouldOverrideUrlLoading ---> url = " + url);

				// When appKey matches either SdkConfig value, a later navigation back to the very
				// first overridden URL is handled like the back key. For example, the first call
				// records A; a later call with A runs onBackPressed and returns true without
				// loading.
				if (SdkConfig.appKey.equalsIgnoreCase(SdkConfig.sdkBuild)
						|| SdkConfig.appKey.equalsIgnoreCase(SdkConfig.minSdkLevel)) {
					if (firstLoadUrl == null) {
						firstLoadUrl = url;
					} else if (firstLoadUrl.equalsIgnoreCase(url)) {
						PaymentActivity.this.onBackPressed();
						return true;
					}
				}

				// Unlike onLoadResource, any navigation here clears the error view regardless of
				// loadError.
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);

				if (url.startsWith("http://bilipaymentresult")) {
					Uri uri = Uri.parse(url);
					if (uri.getPath().contains("success")) {
						return onSuccess();
					}
					if (uri.getPath().contains("failure")) {
						final String errormessage = uri.getQueryParameter("error_msg");
						int errorcode = 1000;
						return onFailure(errormessage, errorcode);
					}
				}

				boolean ret = false;
				// Quickpay URLs carry Base64 pay info after the prefix, which is stripped before
				// decoding.
				if (url.startsWith("http://quickpay_alipay:")) {
					url = url.replace("http://quickpay_alipay:", "");
					// On SDK_INT above 18 one trailing '/' is removed before decoding; for example
					// "abc/" becomes "abc".
					if (Build.VERSION.SDK_INT > 18) {
						LogUtils.d("Android SDK VERSION: " + Build.VERSION.SDK_INT);
						int length = url.length();
						if ((length - 1) == url.lastIndexOf("/")) {
							LogUtils.d("最后一个字符是 '/'");
							url = url.substring(0, length - 1);
							LogUtils.d("srcString ---> " + url);
						} else {
							LogUtils.d("最后一个字符不是 '/'");
						}
					}

					// Android's Base64.decode throws IllegalArgumentException on malformed input;
					// the bytes are turned into text with the platform default charset.
					byte[] bytes = Base64.decode(url, Base64.DEFAULT);
					String returnUrl = new String(bytes);
					// An empty decode ends as failure 1001 and the navigation is reported as
					// handled.
					if (returnUrl == null || "".equals(returnUrl)) {
						PaymentActivity.this.onFailure("支付宝交易失败", 1001);
						ret = true;
					} else {
						LogUtils.d("returnUrl: " + returnUrl);
						ret = onAlipay(returnUrl);
					}
				} else {
					// Every other URL is loaded in this same WebView and reported as handled, so
					// no outside browser opens.
					view.loadUrl(url);
					ret = true;
				}
				
				return ret;
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// 加载图像。默认： true
		settings.setLoadsImagesAutomatically(true);
		// 多窗口
		settings.setSupportMultipleWindows(true);

		settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

		// 缓存
		settings.setAppCacheMaxSize(1024 * 1024 * 2);// 设置缓冲大小，我设的是2M
		settings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 启用像素此方法设置基于屏幕密度的可视缩放支持。
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Low density maps to CLOSE, medium to MEDIUM and high to FAR; every other density keeps
		// the MEDIUM default.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		settings.setDefaultZoom(zoomDensity);

		int fontSize;
		// Low and medium densities get 20, everything else 16.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			fontSize = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			fontSize = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			fontSize = 16;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			fontSize = 16;
			break;
		default:
			fontSize = 16;
			break;
		}
		settings.setDefaultFontSize(fontSize);

		settings.setDomStorageEnabled(true);

		settings.setPluginState(WebSettings.PluginState.OFF);

		settings.setDefaultTextEncodingName("UTF-8");
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/** Notifies the lock of the calling pid and closes the payment page. */
	protected void finishPayment() {
		Integer lock = ActivityLauncher.pidLocks.get(callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		// The WebView is detached from its layout before it is destroyed.
		webLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		PaymentActivity.this.finish();
	}

	/**
	 * PayTask.pay blocks, so it runs on a new thread and its result is posted to handler as
	 * RQF_PAY. Returns true at once, which shouldOverrideUrlLoading passes on as "handled".
	 */
	public boolean onAlipay(final String returnUrl) {
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PaymentActivity.this);
				LogUtils.d("alipay version = " + alipay.getVersion());
				String result = alipay.pay(returnUrl);
				if (result == null || "".equals(result)) {
					result = "null";
				}
				LogUtils.d("result = " + result);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			showQuitConfirmDialog();
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.obratix_activity_payment);
		context = PaymentActivity.this;

		// Runs outside the try, so a missing extras bundle throws before any setup.
		extras = getIntent().getExtras();
		callingPid = extras.getInt("CallingPid");
		LogUtils.d("callingpid:" + callingPid);

		try {
			// Copies launch values into the SDK-wide static SdkConfig under different names:
			// serverId to platformUrl, merchantId to gameId, key to deviceId and appKey to
			// appSecret.
			SdkConfig.appKey = extras.getString("appId");
			SdkConfig.distributor = extras.getString("channel");
			SdkConfig.platformUrl = extras.getString("serverId");
			SdkConfig.gameId = extras.getString("merchantId");
			SdkConfig.deviceId = extras.getString("key");
			SdkConfig.appSecret = extras.getString("appKey");

			// Clears any earlier result for this pid. It is repeated after the try, so the clear
			// happens even if parsing threw.
			ActivityLauncher.pidResults.remove(callingPid);
			request = (PayRequest) extras.getParcelable("request");
			outTradeNo = request.out_trade_no;
			String serverId = extras.getString("serverId");
			String gameId = extras.getString("merchantId");
			String appKey = extras.getString("appId");
			String uid = String.valueOf(request.uid);
			String version = request.version;
			String distributor = extras.getString("channel");
			String sdkType = SdkConfig.loginType;
			String gType = SdkConfig.guestFlag;

			money = String.valueOf(request.money);
			username = request.username;
			role = request.role;
			gameMoney = String.valueOf(request.game_money);
			itemName = request.item_name;

			reporter = new DataCollector(context, serverId, gameId, appKey, uid, 
					gType, version, distributor, sdkType);
		} catch (Exception e) {
			// Parsing errors are only logged; setup continues with whatever fields were assigned.
			LogUtils.printExceptionStackTrace(e);
		}

		ActivityLauncher.pidResults.remove(callingPid);
		webView = findViewById(ResourceIds.obratix_webView);
		
		closeButton = findViewById(ResourceIds.obratix_title_close);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuitConfirmDialog();
			}
		});
		titleView = findViewById(ResourceIds.obratix_title_content);
		titleView.setText("充值");

		loadingLayout = findViewById(ResourceIds.obratix_layoutLoading);
		webLayout = findViewById(ResourceIds.obratix_layoutWeb);
		errorLayout = findViewById(ResourceIds.obratix_errorLinearLayout);
		retryButton = findViewById(ResourceIds.obratix_id_ErrorRetry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				webView.reload();
				return;
			}
		});

		// JavaScript alert and confirm are shown as native non-cancelable dialogs. Each button
		// calls confirm or cancel on the JsResult, which the page waits on.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				};
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(context)
				.setTitle("温馨提示").setMessage(message).setPositiveButton("确定", listener);
				alertDlg.setCancelable(false);
				alertDlg.create();
				alertDlg.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
				alertDlg.setTitle("温馨提示");
				alertDlg.setMessage(message);
				alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				alertDlg.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				alertDlg.setCancelable(false);
				alertDlg.create();
				alertDlg.show();
				return true;
			}
		});
		
		// Called last, after every view and client it relies on is in place.
		checkLoginAndPay();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds a result such as "{result:-1,error_code:1000,error_msg:x}", reports status 1 with the
	 * same code, then finishes. Returns true so URL handlers can return it directly.
	 */
	public boolean onFailure(String errorMsg, int errorCode) {
		ActivityLauncher.pidResults.put(callingPid, "{result:-1,error_code:" + errorCode + ",error_msg:" + errorMsg + "}");
		reporter.reportPay(1, money, username, role, gameMoney, bsTradeNo, outTradeNo, itemName, errorCode);
		finishPayment();
		return true;
	}

	/**
	 * With outTradeNo "A1" and bsTradeNo "B2" the result is
	 * "{result:1,out_trade_no:A1,bs_trade_no:B2}". The payment is reported with status 0 and code
	 * 9000 before finishing.
	 */
	public boolean onSuccess() {
		ActivityLauncher.pidResults.put(callingPid, "{result:1,out_trade_no:" + outTradeNo + ",bs_trade_no:" + bsTradeNo + "}");
		reporter.reportPay(0, money, username, role, gameMoney, bsTradeNo, outTradeNo, itemName, 9000);
		finishPayment();
		return true;
	}

	/**
	 * OK ends the payment as failure 6001; cancel only dismisses the dialog and the payment page
	 * stays open.
	 */
	public void showQuitConfirmDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setIcon(DrawableResources.obratix_icon_info);
		alertDlg.setTitle("提示");
		alertDlg.setMessage("交易尚未完成，确定放弃？");
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onFailure("用户取消交易", 6001);
			}
		});
		alertDlg.setNegativeButton(android.R.string.cancel, null);
		alertDlg.show();
	}
}
