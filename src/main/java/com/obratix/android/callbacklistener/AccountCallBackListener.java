/*
 * Defines a single callback with no arguments, so the game learns only that the account is
 * invalid, not why or which one.
 */
package com.obratix.android.callbacklistener;

/**
 * The game's listener set by setAccountListener: called on the main thread when the background
 * sync finds the account's token invalid.
 */
public interface AccountCallBackListener {
    void onAccountInvalid();
}
