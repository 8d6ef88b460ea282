/*
 * Device facts: a stable identifier, the package name, and the Build brand, model and OS release.
 */
package com.mz.libcommon.tools;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mz.libcommon.global.AppGlobals;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String DEVICE_ID_KEY = "mz_device_id";

    /**
     * 设备标识:ANDROID_ID;取不到时生成一个并保存,之后一直使用它
     */
    public static String getDeviceID() {
        // ANDROID_ID is preferred. If it is empty, the id stored under mz_device_id in SpUtils is
        // used. If that is also empty, a random id is generated and saved, so later calls return
        // the same value.
        String id = Settings.Secure.getString(AppGlobals.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SpUtils.getValue(DEVICE_ID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                // Removing the hyphens turns the 36-character UUID text into 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtils.putValue(DEVICE_ID_KEY, id);
            }
        }
        return id;
    }

    public static String getPackageName() {
        return AppGlobals.getApplication().getPackageName();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
