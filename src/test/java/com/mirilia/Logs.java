package com.mirilia;

import org.robolectric.shadows.ShadowLog;

/** Counts the program's log lines, MainUtils.show_log's and the stand-in's among them. */
public class Logs {
    public static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
