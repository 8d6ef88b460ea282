/*
 * Reports notch presence and geometry on devices that declare the system feature
 * com.oppo.feature.screen.heteromorphism, using a fixed notch size in pixels instead of asking the
 * device. For a non-null window, getNotchRects returns one Rect placed by configuration
 * orientation and then by ScreenState rotation. getNotchInfo turns that rect into the same
 * underscore-separated string used by the other providers, cached in a static field shared by all
 * instances.
 */
package app.notch;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import app.device.ScreenState;

import java.util.ArrayList;
import java.util.List;

public class OppoNotchProvider implements NotchProvider {

    static String cachedInfo = "";

    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        // Only whether the feature exists is checked; the notch size used below is not read from
        // the device.
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> result = new ArrayList<>();
        if (window == null) {
            return result;
        }
        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
        Rect rect = new Rect();
        // NOTCH_HEIGHT is the extent along the edge and NOTCH_WIDTH is the depth. In landscape
        // with heightPixels 1080, top is (1080-324)/2 = 378, bottom 702 and right 80; portrait
        // centres 324 px across the top and spans 80 px down.
        if (window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (dm.heightPixels - NOTCH_HEIGHT) / 2;
            rect.right = NOTCH_WIDTH;
            rect.bottom = rect.top + NOTCH_HEIGHT;
        } else {
            rect.left = (dm.widthPixels - NOTCH_HEIGHT) / 2;
            rect.top = 0;
            rect.right = rect.left + NOTCH_HEIGHT;
            rect.bottom = NOTCH_WIDTH;
        }
        ScreenState state = ScreenState.get();
        // Rotation 90 moves the rect to the right edge (width 2340 gives left 2260, right 2340),
        // and 270 moves it to the left edge; other rotations keep the orientation result.
        switch (state.rotation) {
            case 90:
                rect.left = dm.widthPixels - NOTCH_WIDTH;
                rect.top = (dm.heightPixels - NOTCH_HEIGHT) / 2;
                rect.right = rect.left + NOTCH_WIDTH;
                rect.bottom = rect.top + NOTCH_HEIGHT;
                break;
            case 270:
                rect.left = 0;
                rect.top = (dm.heightPixels - NOTCH_HEIGHT) / 2;
                rect.right = NOTCH_WIDTH;
                rect.bottom = rect.top + NOTCH_HEIGHT;
                break;
        }
        result.add(rect);
        return result;
        
    }

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> notchRects = getNotchRects(window);

        // A null window gives an empty list, so the string cached by an earlier call is returned
        // unchanged.
        if (notchRects.size() < 1) {
            return cachedInfo;
        }
        final Rect rect = notchRects.get(0);
        final int w = Math.abs(rect.right - rect.left);
        final int h = Math.abs(rect.bottom - rect.top);

        Resources resources = window.getContext().getResources();
        ScreenState ss = ScreenState.get();

        // At rotation 90, with width 2340, height 1080 and w 80, this gives
        // 0_0_2260_1080_2340_1080; rotation 0 keeps the earlier value unless the landscape
        // fallback below fills an empty cache.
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

        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ss.rotation == 0) {
            cachedInfo = w + "_" + "0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
       
    }

    /**
     * Raw pixel sizes, not scaled by display density.
     */
    private static final int NOTCH_HEIGHT = 324;
    private static final int NOTCH_WIDTH = 80;

}
