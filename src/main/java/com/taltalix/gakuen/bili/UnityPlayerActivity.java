/*
 * Inherits all behaviour from the native player activity, adding no overrides.
 */
package com.taltalix.gakuen.bili;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
