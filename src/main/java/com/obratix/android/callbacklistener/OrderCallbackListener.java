/*
 * onSuccess gets bsTradeNo together with the tag, while onFailed and onError both pass an
 * ObraTixError together with the tag.
 */
package com.obratix.android.callbacklistener;

/**
 * The game's listener for pay. Every call carries the game's order tag.
 */
public interface OrderCallbackListener {
    void onSuccess(String orderTag, String bsTradeNo);

    void onFailed(String orderTag, ObraTixError error);

    void onError(String orderTag, ObraTixError error);
}
