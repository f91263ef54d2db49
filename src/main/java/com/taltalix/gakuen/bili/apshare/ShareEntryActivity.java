package com.taltalix.gakuen.bili.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

/**
 * 支付宝回调
 * 
 */
public class ShareEntryActivity extends AlipayHandlerActivity {
}
