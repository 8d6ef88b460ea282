/*
 * Thin wrappers over android.util.Log that use the tag MZSDK unless a tag is passed in.
 * String.valueOf turns a null message into the text null instead of throwing.
 */
package com.mz.libcommon.tools;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {

    public static final String TAG = "MZSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * SDK 流程的关键日志
     */
    public static void openLog(String msg) {
        // Logged at info level, between the debug and error helpers.
        Log.i(TAG, String.valueOf(msg));
    }
}
