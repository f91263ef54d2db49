/*
 * Stand-in for the payment app's result parser (Result), which cannot be had here. It parses the
 * string PayTask.pay returns for real: resultStatus and memo from their braces, isSuccess from
 * success="true" inside result, isSignOk by checking the RSA signature of result (the text before
 * &sign_type=) against the payment app's key (PayTask.publicKey() of the PayTask stand-in).
 */
package com.alipay.android.app.lib;

import com.alipay.sdk.app.PayTask;

import java.security.Signature;
import java.util.Base64;

public class Result {
    private final String raw;
    public String resultStatus;
    public String memo;
    public String result;
    public boolean isSignOk;
    public boolean isSuccess;

    public Result(String raw) {
        this.raw = raw;
    }

    public void parseResult() {
        resultStatus = field("resultStatus");
        memo = field("memo");
        result = field("result");
        if (resultStatus == null) {
            resultStatus = "";
        }
        isSuccess = "true".equals(param("success"));
        isSignOk = false;
        int end = result == null ? -1 : result.indexOf("&sign_type=");
        String sign = param("sign");
        if (end > 0 && "RSA".equals(param("sign_type")) && sign != null) {
            try {
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initVerify(PayTask.publicKey());
                s.update(result.substring(0, end).getBytes("UTF-8"));
                isSignOk = s.verify(Base64.getDecoder().decode(sign));
            } catch (Exception e) {
                isSignOk = false;
            }
        }
    }

    /** The text inside the braces of name={...}, or null. */
    private String field(String name) {
        if (raw == null) {
            return null;
        }
        int start = raw.indexOf(name + "={");
        if (start < 0) {
            return null;
        }
        start += name.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf("}");
        }
        return end < start ? null : raw.substring(start, end);
    }

    /** The value of name="..." among the &-separated pairs of result, or null. */
    private String param(String name) {
        if (result == null) {
            return null;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                String value = pair.substring(eq + 1);
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}
