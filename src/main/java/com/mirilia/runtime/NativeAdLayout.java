package com.mirilia.runtime;

/**
 * Base of the deprecated NativeAdLayout2; holds no behaviour.
 */
public class NativeAdLayout {
}
