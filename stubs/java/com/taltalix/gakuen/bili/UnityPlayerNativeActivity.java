/*
 * Stand-in for Unity's player activity (UnityPlayerNativeActivity), which cannot be had here: a
 * plain Activity in the game's package, where the game's UnityPlayerActivity names it, so that the
 * game builds. It runs no player.
 */
package com.taltalix.gakuen.bili;

import android.app.Activity;

/**
 * Empty body keeps plain Activity behaviour, whereas Unity's version forwards lifecycle, key and
 * touch events to its player.
 */
public class UnityPlayerNativeActivity extends Activity {
}
