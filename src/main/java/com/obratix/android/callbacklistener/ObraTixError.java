/*
 * Holds a code and a message for the game's listeners; the public fields and the getters give the
 * same values.
 */
package com.obratix.android.callbacklistener;

/**
 * An error handed to the game: the code (a server error_code, or 2001 for a local error, 8001
 * for pay before notifyZone) and its message.
 */
public class ObraTixError {
    /**
     * Public and writable, so any later change to a field shows in the getters and in toString.
     */
    public int mErrorCode;
    public String mErrorMsg;

    public ObraTixError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "ObraTixError [mErrorCode=" + mErrorCode + ", mErrorMsg=" + mErrorMsg + "]";
    }
}
