/*
 * Holds static context, log tag and root layout fields, with no behavior.
 */
package com.mirilia.runtime;

import android.content.Context;
import android.widget.FrameLayout;

public class HotSplash {

    private static Context mContext;
    private static final String TAG = "HotSplash";
    private static FrameLayout mRoot;
}
