/*
 * Screen width and height in pixels, taken from the Application's current DisplayMetrics.
 */
package com.mz.libcommon.tools;

import com.mz.libcommon.global.AppGlobals;

/**
 * 屏幕尺寸(像素)
 */
public class PixUtils {

    public static int getScreenWidth() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
