package com.huawei.android.util;

/** Test stand-in for the Huawei device class that HuaweiNotchProvider looks up by name. */
public class HwNotchSizeUtil {
    public static boolean hasNotch = true;
    public static int[] notchSize = {300, 80};

    public static boolean hasNotchInScreen() {
        return hasNotch;
    }

    public static int[] getNotchSize() {
        return notchSize;
    }
}
