/*
 * Records each SDK callback for the example game and the tests. Every callback prints one line
 * tagged with the call name, stores its payload in a volatile field, and sets outcome last, so a
 * thread that sees outcome through await also sees the payload. Nothing ever clears outcome, so
 * use a new instance per call: a second await on the same listener returns at once with the
 * earlier answer.
 */
package com.taltalix.gakuen.bili;

import android.os.Bundle;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The game's listener in the start example and the tests: prints every callback the SDK makes and
 * keeps the last one, so the caller can wait for it.
 */
public class GameListener implements CallbackListener, OrderCallbackListener, ExitCallbackListener,
        AccountCallBackListener {

    /**
     * Label printed on every line, so output from several listeners can be told apart.
     */
    private final String call;
    /** "success", "failed", "error", "exit" or "invalid"; null until the SDK answers. */
    public volatile String outcome;
    /**
     * Bundle from the single-argument onSuccess; it stays null for order, exit and failure
     * callbacks.
     */
    public volatile Bundle values;
    /**
     * Set by every failed or error callback before outcome is written.
     */
    public volatile ObraTixError error;
    /**
     * Trade number from the order onSuccess; the order tag is only printed.
     */
    public volatile String tradeNo;

    public GameListener(String call) {
        this.call = call;
    }

    /** Runs the main looper until the SDK has answered, and returns how. */
    public String await() {
        GameHost.idleUntil(() -> outcome != null);
        return outcome;
    }

    private void print(String what, Object detail) {
        System.out.println("[game] " + call + " -> " + what + " " + detail);
    }

    /**
     * The error is stored before outcome, so a waiter that sees the outcome can read error.
     */
    private void print(String what, ObraTixError e) {
        error = e;
        print(what, e.mErrorCode + " " + e.mErrorMsg);
        outcome = what;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        values = bundle;
        print("success", bundle);
        outcome = "success";
    }

    @Override
    public void onFailed(ObraTixError e) {
        print("failed", e);
    }

    @Override
    public void onError(ObraTixError e) {
        print("error", e);
    }

    @Override
    public void onSuccess(String orderTag, String bsTradeNo) {
        tradeNo = bsTradeNo;
        print("success", orderTag + " " + bsTradeNo);
        outcome = "success";
    }

    @Override
    public void onFailed(String orderTag, ObraTixError e) {
        print("failed", e);
    }

    @Override
    public void onError(String orderTag, ObraTixError e) {
        print("error", e);
    }

    @Override
    public void onExit() {
        print("exit", "");
        outcome = "exit";
    }

    @Override
    public void onAccountInvalid() {
        print("invalid", "");
        outcome = "invalid";
    }
}
