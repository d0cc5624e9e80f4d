/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the
 * SDK's log, written to Android's.
 */
package com.zentatec.ngx.util;

import android.util.Log;

public class SKLogging {

    private static boolean enabled;

    public static void enableLogs(boolean enable) {
        enabled = enable;
    }

    public static void writeLog(String tag, String message, int level) {
        if (enabled) Log.i(tag, message);
    }
}
