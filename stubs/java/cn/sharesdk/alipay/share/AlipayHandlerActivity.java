/*
 * Stand-in for the share SDK's payment-app share callback activity (AlipayHandlerActivity), which
 * cannot be had here: a plain Activity so that the game's ShareEntryActivity builds. It handles nothing.
 */
package cn.sharesdk.alipay.share;

import android.app.Activity;

public class AlipayHandlerActivity extends Activity {
}
