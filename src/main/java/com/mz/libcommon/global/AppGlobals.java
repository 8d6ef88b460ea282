/*
 * Gets the running Application without a stored Context by reflectively calling
 * ActivityThread.currentApplication. Any reflection failure is printed and yields null.
 */
package com.mz.libcommon.global;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * 全局的 Application
 */
public class AppGlobals {

    /**
     * @return 当前运行的 Application,通过 ActivityThread.currentApplication 获取;取不到时为 null
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            // currentApplication is static, so invoke is given null as its target object.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
