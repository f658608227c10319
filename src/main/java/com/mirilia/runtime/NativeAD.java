/*
 * Declares an empty class with no fields or methods.
 */
package com.mirilia.runtime;

public class NativeAD {
}
