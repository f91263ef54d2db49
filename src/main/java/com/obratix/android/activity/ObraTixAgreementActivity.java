/*
 * Shows the user agreement, bundled as the asset service.html, in a WebView with JavaScript and
 * DOM storage on. A back button closes the screen, and a loading overlay stays visible until the
 * page reports 100 percent progress. Load errors open a dialog, and the page's own title replaces
 * the header text once loading completes.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.utils.AnimResources;
import com.obratix.android.utils.DrawableResources;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ResourceIds;

public class ObraTixAgreementActivity extends Activity {

	private ImageButton backButton;
	WebView webView;
	TextView titleView;
	Context context;
	LinearLayout loadingLayout;
	Animation loadingAnim;

	/**
	 * Sizing follows screen density: 240 dpi gets ZoomDensity FAR, 160 gets MEDIUM, 120 gets
	 * CLOSE, and any other density MEDIUM; the default font is 20 at 160 and 120 dpi and 16
	 * elsewhere, so a 480 dpi screen gets MEDIUM and 16.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true);

		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);

		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH: // 240
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW: // 120
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		}
		settings.setDefaultZoom(zoomDensity);
		int fontSize = 16;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH: // 320
			fontSize = 16;
			break;
		case DisplayMetrics.DENSITY_HIGH: // 240
			fontSize = 16;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160
			fontSize = 20;
			break;
		case DisplayMetrics.DENSITY_LOW: // 120
			fontSize = 20;
			break;
		default:
			break;
		}
		settings.setDefaultFontSize(fontSize);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setDefaultTextEncodingName("utf-8");

		this.webView.setLongClickable(true);
		this.webView.setScrollbarFadingEnabled(true);

		this.webView.setDrawingCacheEnabled(true);
		this.webView.requestFocus();
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.obratix_activity_agreement);

		this.context = this;
		
		this.webView = findViewById(ResourceIds.obratix_agreement_webView);
		this.titleView = findViewById(ResourceIds.obratix_agreement_titler_title);

		backButton = findViewById(ResourceIds.obratix_id_buttonBack);
		loadingLayout = findViewById(ResourceIds.obratix_linearLayoutLoad);
		loadingAnim = AnimationUtils.loadAnimation(context, AnimResources.obratix_loading);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setupWebView();

		this.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The WebView reports 0 to 100, while Activity.setProgress takes 0 to 10000, so 45
				// percent becomes 4500.
				setProgress(newProgress * 100);

				// At 100 the overlay hides and the page title is shown; any lower value keeps the
				// overlay visible and restarts the loading animation on the WebView.
				if (newProgress == 100) {
					loadingLayout.setVisibility(View.GONE);
					titleView.setText(webView.getTitle());
				} else {
					loadingLayout.setVisibility(View.VISIBLE);
					webView.startAnimation(loadingAnim);
				}
			}
		});
		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// context holds this activity, so the cast holds; the dialog shows the WebView's
				// own error description.
				ProgressDialogUtils.showDialog((Activity) context, "网络错误",
						description, DrawableResources.obratix_icon_info);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every followed link inside this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// The agreement is read from the APK's assets, so the page itself loads without network
		// access.
		this.webView.loadUrl("file:///android_asset/service.html");
	}

}
