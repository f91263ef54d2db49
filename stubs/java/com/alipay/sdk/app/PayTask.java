/*
 * Stand-in for the payment app's SDK entry point (PayTask), which cannot be had here. It is billing:
 * no payment app is installed, so pay() answers unpaid, a result string in the payment app's format
 * ("resultStatus={4000};memo={...};result={}") whose status is not success. Only a test's own call
 * to answerNext() changes the status of the next answer; a success answer carries the order text,
 * success="true" and a signature made with this stand-in's key (Result checks it with publicKey()).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

public class PayTask {
    /** The payment app's status codes: paid, and the unpaid answer of this stand-in. */
    public static final String PAID = "9000", UNPAID = "4000";

    private static String nextStatus;
    private static String lastOrderInfo;
    private static KeyPair keys;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gives this fixed text, where the real PayTask's getVersion gives the version of the payment
     * SDK.
     */
    public String getVersion() {
        return "stand-in";
    }

    /** Answers the order: unpaid unless a test set another status for this call. */
    public String pay(String orderInfo) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextStatus != null ? nextStatus : UNPAID;
            nextStatus = null;
        }
        String result = "";
        if (PAID.equals(status)) {
            String content = orderInfo + "&success=\"true\"";
            result = content + "&sign_type=\"RSA\"&sign=\"" + sign(content) + "\"";
        }
        return "resultStatus={" + status + "};memo={" + (PAID.equals(status) ? "" : "订单支付失败") + "};result={" + result + "}";
    }

    /** Tests only: the status the next pay() answers with (e.g. PAID), once. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Tests only: the order text the last pay() received. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    /** The key that checks this stand-in's signatures. */
    public static PublicKey publicKey() {
        return keys().getPublic();
    }

    private static synchronized KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(1024);
                keys = gen.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    private static String sign(String content) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(keys().getPrivate());
            s.update(content.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
