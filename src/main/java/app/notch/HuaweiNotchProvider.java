/*
 * Detects and measures the notch on devices that provide com.huawei.android.util.HwNotchSizeUtil,
 * loading it by reflection through the window's class loader. hasNotch asks hasNotchInScreen once
 * and keeps the answer. getNotchRects turns the [length, depth] pair from getNotchSize into one
 * Rect centred along the notched edge: it picks the edge from the configuration orientation, then
 * overrides it using the ScreenState rotation. getNotchInfo takes the width of that rect and
 * formats an underscore-separated string, kept in a static field shared by all instances.
 */
package app.notch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.Window;

import app.device.ScreenState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaweiNotchProvider implements NotchProvider {

    /**
     * Static, so one value is shared across instances; it stays "" until a rotation of 90 or 270,
     * or landscape at rotation 0, fills it, and otherwise the last stored string is returned
     * again.
     */
    static String cachedInfo = "";

    /**
     * Set after the first attempt whether or not the lookup worked, so a failed lookup is never
     * retried and hasNotch then stays false.
     */
    private boolean checked;
    private boolean hasNotch;
    /**
     * Kept per instance, so getNotchRects loads the helper class only on its first successful
     * call.
     */
    private Class notchUtilClass;
    @Override
    public boolean hasNotch(Window window) {
        if (checked) {
            return hasNotch;
        }

        try {
            Class cls = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = cls.getMethod("hasNotchInScreen");
            // The Class is passed as the receiver; for a static method the receiver is ignored.
            hasNotch = (boolean) method.invoke(cls);
            checked = true;
            return hasNotch;
        } catch (ClassNotFoundException e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen Exception");
        } finally {
            checked = true;
            return hasNotch;
        }

    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> result = new ArrayList<>();
        if (window == null) {
            return result;
        }
        final Rect rect = new Rect();
        try {
            Context context = window.getContext();

            if (notchUtilClass == null && context != null) {
                notchUtilClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            if (notchUtilClass == null) {
                return result;
            }

            // Index 0 is read as the length along the edge and index 1 as the depth; a shorter
            // array throws, is caught below, and leaves the list empty.
            Method method = notchUtilClass.getMethod("getNotchSize");
            int[] notchSize = (int[]) method.invoke(notchUtilClass);

            if (notchSize == null) {
                return result;
            }

            Resources res = context.getResources();

            if (res != null) {
                final int notchLength = notchSize[0];
                final int notchDepth = notchSize[1];
                // Landscape puts the notch on the left edge, centred vertically: heightPixels 1080
                // and length 300 give top (1080-300)/2 = 390, bottom 690, right = depth. Portrait
                // centres it along the top edge in the same way, using widthPixels.
                if (window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rect.left = 0;
                    rect.top = res.getDisplayMetrics().heightPixels - notchLength;
                    rect.top = rect.top / 2;
                    rect.right = notchDepth;
                    rect.bottom = notchLength + rect.top;
                } else {
                    rect.left = res.getDisplayMetrics().widthPixels - notchLength;
                    rect.left = rect.left / 2;
                    rect.top = 0;
                    rect.right = rect.left + notchLength;
                    rect.bottom = notchDepth;
                }

                // The ScreenState rotation overrides the orientation result: 90 moves the rect to
                // the right edge and 270 to the left edge; any other value keeps the rect from
                // above.
                ScreenState state = ScreenState.get();
                switch (state.rotation) {
                    case 90:
                        rect.left = res.getDisplayMetrics().widthPixels - notchDepth;
                        rect.top = res.getDisplayMetrics().heightPixels - notchLength;
                        rect.top = rect.top / 2;
                        rect.right = rect.left + notchDepth;
                        rect.bottom = rect.top + notchLength;
                        break;
                    case 270:
                        rect.left = 0;
                        rect.top = res.getDisplayMetrics().heightPixels - notchLength;
                        rect.top = rect.top / 2;
                        rect.right = notchDepth;
                        rect.bottom = rect.top + notchLength;
                        break;
                }

                // The rect is added last, so any exception before this point leaves the returned
                // list empty.
                result.add(rect);
            }
        } catch (Exception e) {
            Log.e("HuaWeiAlienScreen", String.valueOf(e.getMessage()));
        }

        return result;
    }

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> notchRects = getNotchRects(window);

        if (notchRects.size() < 1) {
            return cachedInfo;
        }
        final Rect rect = notchRects.get(0);
        // w is the notch's horizontal extent and is the only size used in the string below.
        final int w = Math.abs(rect.right - rect.left);
        final int h = Math.abs(rect.bottom - rect.top);

        Resources resources = window.getContext().getResources();
        ScreenState ss = ScreenState.get();

        // At rotation 90, with width 2340, height 1080 and w 80, the string is
        // 0_0_2260_1080_2340_1080; rotation 270 puts w first instead, giving
        // 80_0_2260_1080_2340_1080. Rotation 0 writes nothing here.
        switch (ss.rotation) {
            case 0:
                break;
            case 90:
                cachedInfo = "0_0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels+ "_" + resources.getDisplayMetrics().heightPixels;
                break;
            case 270:
                cachedInfo = w + "_" + "0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
                break;
        }

        // Fills the cache only when it is still empty, using the rotation-270 layout; a value
        // stored earlier is kept.
        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ss.rotation == 0) {
            cachedInfo = w + "_" + "0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
        
    }
}
