/*
 * Stand-in for the share SDK's Yixin callback activity (YixinHandlerActivity), which cannot be had
 * here: a plain Activity so that the game's YXEntryActivity builds. Subclasses override
 * onReceiveMessageFromYX; nothing calls it, as no Yixin app sends messages here.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    /** Called with a message from the Yixin app; does nothing here. */
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
