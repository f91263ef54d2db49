/*
 * Carries a failed server request up to the task layer as one unchecked exception with a numeric
 * code, and maps each code to the text shown to the player. The Throwable constructor sorts
 * low-level failures into NETWORK_ERROR_CODE or -10001, while the int constructors take the code
 * as given. getErrorMessage, messageForCode and messageFor all end in the same switch, so a case
 * added there changes the text for every caller.
 */
package com.obratix.android.api;

import java.io.IOException;

import org.json.JSONObject;

/**
 * An error of a server request: errorCode is the server's code or one of the SDK's own (-1
 * generic, -10001 reply not a JSON object, -10002 empty reply, NETWORK_ERROR_CODE). Unchecked,
 * because the parsers of ObraTixAuth throw it from methods without a throws clause.
 */
public class SdkErrorException extends RuntimeException {
    /**
     * The request did not reach the server or its reply did not come back.
     */
    public static final int NETWORK_ERROR_CODE = -10003;

    public int errorCode;
    /**
     * The server's reply, when the error came in one.
     */
    public JSONObject response;

    /**
     * A reply that could not be read (JSONException) counts as a bad reply (-10001), a failed
     * connection (IOException) as a network error.
     */
    public SdkErrorException(Throwable cause) {
        // The message is chosen here because the super call must come first. For a failure that is
        // not an IOException, the cause's own message is appended after the fixed -10001 text and
        // a full-width colon.
        super(cause instanceof IOException ? getErrorMessage(NETWORK_ERROR_CODE)
                : getErrorMessage(-10001) + "：" + cause.getMessage(), cause);
        // Uses the same instanceof test as the super call, so the message and the code always
        // agree.
        errorCode = cause instanceof IOException ? NETWORK_ERROR_CODE : -10001;
    }

    public SdkErrorException(int code) {
        // The message comes from getErrorMessage, so new SdkErrorException(-101) carries the
        // re-login text.
        this(code, getErrorMessage(code));
    }

    public SdkErrorException(int code, String msg) {
        super(msg);
        errorCode = code;
    }

    public SdkErrorException(int code, String msg, JSONObject response) {
        this(code, msg);
        this.response = response;
    }

    /**
     * The text shown to the player for a code. An unknown code gets a general text with the code;
     * for -1 callers show the exception's own message instead.
     */
    public static String getErrorMessage(int code) {
        // Codes are matched exactly. For example, 500001 gives the activation text, while 42 falls
        // through to default and reads the general text followed by 42.
        switch (code) {
            case -1:
                return "操作失败，请稍后重试";
            case -15:
                return "游客账号需要先升级为正式账号才能支付";
            case -101:
                return "登录已失效，请重新登录";
            case -105:
                return "请输入图片验证码";
            case -10001:
                return "服务器返回数据格式错误";
            case -10002:
                return "服务器没有返回数据";
            case NETWORK_ERROR_CODE:
                return "网络连接失败，请检查网络后重试";
            case 500001:
                return "账号尚未激活，请先激活";
            default:
                return "请求失败，错误码：" + code;
        }
    }

    public static String messageForCode(int code) {
        return getErrorMessage(code);
    }

    /**
     * Goes by the code only, so a -1 exception gets the generic text rather than its own message;
     * AccountTask tests for -1 before calling messageForCode.
     */
    public static String messageFor(SdkErrorException e) {
        return messageForCode(e.errorCode);
    }
}
