/*
 * An empty final class with no members; it cannot be subclassed.
 */
package com.obratix.android;

public final class SdkMarker {

}
