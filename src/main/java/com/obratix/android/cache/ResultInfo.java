/*
 * Holds a result code, message and type, set once in the constructor; code and message are exposed
 * through getters.
 */
package com.obratix.android.cache;

public class ResultInfo {
    private int code;
    private String message;
    private int type;

    public ResultInfo(int code, String message, int type) {
        this.code = code;
        this.message = message;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
