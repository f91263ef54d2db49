/*
 * Shared base for the SDK's screens. It keeps the activity as mContext, ignores touch-downs
 * outside the window and opens the agreement screen. It also fetches captcha bitmaps from
 * SdkRegistry.authApi on AsyncTask worker threads and puts each result into a given ImageView on
 * the UI thread. Each fetch passes the target view through execute; the worker stores it in the
 * task's own field, and onPostExecute reads that field back, so the view must be the first element
 * of the View array.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.utils.ImageUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

public class BaseActivity extends Activity {
	/**
	 * Set to this in the constructor so the anonymous tasks and helper calls can use the activity
	 * as a Context.
	 */
	public Context mContext;
	public Animation anim_from_right, anim_to_left;

	public final String STATUS_RESET_PWD = "1";
	public final String STATUS_NO_RESET_PWD = "";

	public BaseActivity() {
		mContext = this;
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		// The slop widens the window bounds on all four sides; with a slop of 16, a touch at x =
		// -10 still counts as inside, while x = -20 counts as outside.
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		if (touchX < -slop || touchY < -slop
				|| touchX > decorView.getWidth() + slop
				|| touchY > decorView.getHeight() + slop) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the image at imageUrl into imageView. A failure is only logged. The view then gets
	 * defaultResId, or is left unchanged when defaultResId is 0.
	 */
	protected void loadImage(ImageView imageView, final String imageUrl,
			final int defaultResId) {
		AsyncTask task = new AsyncTask() {
			private ImageView imageView;

			public void toast(final String msg) {
				ToastUtils.showLongToast(mContext, msg);
			}

			// Runs on the worker thread; a failed fetch is only logged and yields null, which
			// showBitmap turns into the fallback image or leaves the view as it was.
			protected Bitmap loadBitmap(View... imageViews) {
				// Kept so onPostExecute, which only receives the bitmap, knows which view to
				// update.
				imageView = (ImageView) imageViews[0];
				Bitmap bitmap = null;
				try {
					bitmap = SdkRegistry.authApi.fetchCaptchaById(mContext,
							imageUrl);
				} catch (SdkErrorException e) {
					int errCode = e.errorCode;
					String errMsg = e.getMessage();
					// An error code of -1 keeps the exception's own message; any other code is
					// mapped to a message by SdkErrorException.
					if (errCode != -1) {
						errMsg = SdkErrorException.messageForCode(errCode);
					}
					LogUtils.printExceptionStackTrace(e);
				}
				return bitmap;
			}

			protected void showBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					ImageUtils.setBitmap(imageView, bitmap);
				} else {
					if (defaultResId != 0) {
						imageView.setImageResource(defaultResId);
					}
				}
			}

			@Override
			protected Object doInBackground(Object[] param) {
				return loadBitmap((View[]) param);
			}

			@Override
			protected void onProgressUpdate(Object[] params) {
				showToast((String[]) params);
			}

			protected void showToast(String... messages) {
				if (messages != null) {
					toast(messages[0]);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				showBitmap((Bitmap) result);
			}
		};
		task.execute(new View[] { imageView });
	}

	/**
	 * Fetches a captcha image into imageView without an id; unlike loadImage, a failure is shown
	 * to the user as a long toast, and the null bitmap is still passed to ImageUtils.setBitmap.
	 */
	public void doGetCaptcha(ImageView imageView) {
		AsyncTask task = new AsyncTask() {
			private ImageView imageView;

			public void toast(final String msg) {
				ToastUtils.showLongToast(mContext, msg);
			}

			protected Bitmap loadBitmap(View... imageViews) {
				imageView = (ImageView) imageViews[0];
				Bitmap bitmap = null;
				try {
					bitmap = SdkRegistry.authApi.fetchCaptcha(mContext);
				} catch (SdkErrorException e) {
					e.printStackTrace();
					int errCode = e.errorCode;
					String errMsg = e.getMessage();
					if (errCode != -1) {
						errMsg = SdkErrorException.messageForCode(errCode);
					}
					// publishProgress hands the message to onProgressUpdate, so the toast is shown
					// on the UI thread rather than on this worker thread.
					this.publishProgress(new String[] { "获取失败: " + errMsg });
				}
				return bitmap;
			}

			protected void showBitmap(Bitmap bitmap) {
				ImageUtils.setBitmap(imageView, bitmap);
			}

			@Override
			protected Object doInBackground(Object[] param) {
				return loadBitmap((View[]) param);
			}

			@Override
			protected void onProgressUpdate(Object[] params) {
				showToast((String[]) params);
			}

			protected void showToast(String... messages) {
				if (messages != null) {
					toast(messages[0]);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				showBitmap((Bitmap) result);
			}
		};
		task.execute(new View[] { imageView });

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallow touches that land outside the window
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Opens the agreement screen as a new activity on top of this one.
	 */
	public void showAgreement() {
		Intent intent = new Intent(mContext, ObraTixAgreementActivity.class);
		startActivity(intent);
	}
}
