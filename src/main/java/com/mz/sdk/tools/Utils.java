/*
 * Opens a URL in whatever app handles ACTION_VIEW, starting it from the application object.
 */
package com.mz.sdk.tools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mz.libcommon.global.AppGlobals;

/**
 * 通用工具
 */
public class Utils {

    /** 用浏览器打开网址；空网址忽略 */
    public static void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the start comes from the application rather than an Activity;
        // when no app can handle the URL, the exception is only printed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppGlobals.getApplication().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
