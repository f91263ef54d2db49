/*
 * Handles Yixin callbacks through the inherited handler activity.
 */
package com.taltalix.gakuen.bili.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	/**
	 * Incoming Yixin messages are received and then dropped.
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
