/*
 * Unchecked wrapper, so cipher and encoding failures need no throws clauses.
 */
package com.obratix.android.utils;

public class EncryptionException extends RuntimeException {

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
