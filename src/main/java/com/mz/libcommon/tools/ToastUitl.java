/*
 * Shows toasts through one shared Toast built from the application context. Each call changes the
 * text and duration of that same object and shows it again, rather than making a new one.
 */
package com.mz.libcommon.tools;

import android.widget.Toast;

import com.mz.libcommon.global.AppGlobals;

public class ToastUitl {
    public static Toast toast;

    public static Toast toast2;

    /**
     * The first call creates the toast with makeText, and later calls only update it. Duration is
     * passed straight through, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static Toast initToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppGlobals.getApplication(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showShort(CharSequence text) {
        initToast(text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        // The resource id is resolved through the application's resources with getText, which
        // keeps any styling in the string.
        initToast(AppGlobals.getApplication().getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        initToast(text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        initToast(AppGlobals.getApplication().getResources().getText(resId), Toast.LENGTH_LONG).show();
    }

    public static void show(CharSequence text, int duration) {
        initToast(text, duration).show();
    }

    public static void show(int resId, int duration) {
        initToast(AppGlobals.getApplication().getResources().getText(resId), duration).show();
    }

}
