/*
 * Only logs its own creation; it starts nothing else.
 */
package com.mirilia.utils;

import android.content.Context;

public class MainApi {
    public static void onCreate(Context context) {
        MainUtils.show_log("MainApi", "onCreate");
    }
}
