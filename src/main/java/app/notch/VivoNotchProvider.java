/*
 * Detects the notch by calling android.util.FtFeature.isFeatureSupport through reflection. It
 * builds notch geometry from fixed dp sizes, scaled to pixels with the display's metrics. hasNotch
 * keeps the loaded class and Method in instance fields across calls but runs the query again each
 * time, so only the lookup is reused. getNotchRects places one Rect by configuration orientation
 * and then overrides it by ScreenState rotation. getNotchInfo formats that rect into the
 * underscore-separated string kept in a static field shared by every instance.
 */
package app.notch;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

import app.device.ScreenState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoNotchProvider implements  NotchProvider{

    static String cachedInfo = "";

    /**
     * Both fields are filled lazily by hasNotch, whose three branches cover: nothing loaded yet,
     * class loaded but method missing, and both ready.
     */
    private Class ftFeatureClass;
    private Method isFeatureSupportMethod;

    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        // Stays false when any reflection step fails; those failures are only logged.
        boolean ret = false;
        if (ftFeatureClass == null) {
            ClassLoader cl = window.getContext().getClassLoader();
            try {
                ftFeatureClass = cl.loadClass("android.util.FtFeature");
                isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", int.class);
                // The int 0x00000020 is passed as the single argument to isFeatureSupport, and the
                // boxed result is unboxed into ret.
                ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, 0x00000020);
            } catch (ClassNotFoundException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", String.valueOf(e.getMessage()));
            }
        } else if (isFeatureSupportMethod == null) {
            try {
                isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", int.class);
                ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, 0x00000020);
            } catch (NoSuchMethodException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", String.valueOf(e.getMessage()));
            }
        } else {
            try {
                ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, 0x00000020);
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", String.valueOf(e.getMessage()));
            }
        }
        return ret;
        
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> result = new ArrayList<>();
        if (window == null) {
            return result;
        }
        final Rect rect = new Rect();
        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
        // applyDimension converts dp to pixels, and the cast drops any fraction: at density 3.0,
        // 100 dp becomes 300 px and 27 dp becomes 81 px.
        final int notchLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NOTCH_LENGTH, dm);
        final int notchDepth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NOTCH_DEPTH, dm);
        // Landscape centres the notch on the left edge: heightPixels 1080 and length 300 give top
        // 390, bottom 690 and right 81. Portrait centres it along the top edge using widthPixels.
        if (window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = dm.heightPixels - notchLength;
            rect.top = rect.top / 2;
            rect.right = notchDepth;
            rect.bottom = notchLength + rect.top;
        } else {
            rect.left = dm.widthPixels - notchLength;
            rect.left = rect.left / 2;
            rect.top = 0;
            rect.right = rect.left + notchLength;
            rect.bottom = notchDepth;
        }
        ScreenState state = ScreenState.get();
        // Rotation 90 moves the rect to the right edge (width 2340 and depth 81 give left 2259,
        // right 2340); 270 puts it on the left edge; other values keep the orientation result.
        switch (state.rotation) {
            case 90:
                rect.left = dm.widthPixels - notchDepth;
                rect.top = dm.heightPixels - notchLength;
                rect.top = rect.top / 2;
                rect.right = rect.left + notchDepth;
                rect.bottom = rect.top + notchLength;
                break;
            case 270:
                rect.left = 0;
                rect.top = dm.heightPixels - notchLength;
                rect.top = rect.top / 2;
                rect.right = notchDepth;
                rect.bottom = rect.top + notchLength;
                break;
        }
        result.add(rect);
        return result;
       
    }

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> notchRects = getNotchRects(window);

        if (notchRects.size() < 1) {
            return cachedInfo;
        }
        final Rect rect = notchRects.get(0);
        // w is the horizontal extent; at rotation 90 it equals the depth, so width 2340, height
        // 1080 and w 81 give 0_0_2259_1080_2340_1080, while rotation 270 gives
        // 81_0_2259_1080_2340_1080.
        final int w = Math.abs(rect.right - rect.left);
        final int h = Math.abs(rect.bottom - rect.top);

        Resources resources = window.getContext().getResources();
        ScreenState ss = ScreenState.get();

        // Rotation 0 writes nothing here, so portrait returns whatever an earlier call stored, or
        // "" if nothing was stored.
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

        // Fills only an empty cache; a value set earlier at rotation 90 or 270 is kept even in
        // landscape at rotation 0.
        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ss.rotation == 0) {
            cachedInfo = w + "_" + "0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
        
    }

    /**
     * Sizes are in dp and are converted for each display in getNotchRects.
     */
    private static final int NOTCH_LENGTH = 100;
    private static final int NOTCH_DEPTH = 27;

}
