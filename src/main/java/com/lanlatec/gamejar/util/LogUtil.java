/*
 * Gates logging on one static flag; while isDebug is false, which is its default, both i methods
 * drop every message.
 */
package com.lanlatec.gamejar.util;

import android.util.Log;

/**
 * Logs only in debug, as init sets it.
 */
public class LogUtil {

    private static final String TAG = "DmwSdk";

    private static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String msg) {
        // Logs under the shared DmwSdk tag.
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
