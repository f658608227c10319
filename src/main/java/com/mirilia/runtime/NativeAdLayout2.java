/*
 * Declares a NativeAdLayout subclass holding a tag, a clickable rate and raw coordinates.
 */
package com.mirilia.runtime;

@Deprecated
public class NativeAdLayout2 extends NativeAdLayout {

    private final String TAG = "NativeAdLayout2";

    private static float fullScreenClickableRate = 0.2f;

    private int mRawX, mRawY;


}
