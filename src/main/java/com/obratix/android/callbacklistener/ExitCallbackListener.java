/*
 * Has no argument and no cancel method, so only a confirmed exit is reported.
 */
package com.obratix.android.callbacklistener;

/**
 * The game's listener for exit: called when the player confirms leaving the game.
 */
public interface ExitCallbackListener {
    void onExit();
}
