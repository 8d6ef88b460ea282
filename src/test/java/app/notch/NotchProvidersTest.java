/*
 * Checks the three notch providers' rectangles, rotation info strings and cache use on a 1080 by
 * 1920 display at density 3. setUp resets each provider's static cachedInfo and the static device
 * values they read, so every test starts from known values. It then registers the activity with
 * AndroidHelper. The helpers rotate the shadow display and build the expected info string for a
 * notch of a given depth.
 */
package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.Surface;
import android.view.Window;

import com.huawei.android.util.HwNotchSizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.files.AndroidHelper;

/** 1080 x 1920 px at density 3 in portrait; the landscape test turns it to 1920 x 1080. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NotchProvidersTest {

    private Activity activity;
    private Window window;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        window = activity.getWindow();
        AndroidHelper.setCurrentActivity(activity);
        HuaweiNotchProvider.cachedInfo = "";
        OppoNotchProvider.cachedInfo = "";
        VivoNotchProvider.cachedInfo = "";
        HwNotchSizeUtil.hasNotch = true;
        // Notch 300 px wide and 80 px deep; centred on a 1080 px wide screen, that spans x 390 to
        // 690.
        HwNotchSizeUtil.notchSize = new int[]{300, 80};
        FtFeature.supported = 0x20;
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
    }

    private void rotate(int rotation) {
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
    }

    /** The notch info string for a notch of depth w on this display, for rotation 90 or 270. */
    private String info(int rotation, int w) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example for depth 80 on 1920 by 1080 metrics: rest is 0_1840_1080_1920_1080, and
        // rotation 270 gives 80_0_1840_1080_1920_1080, as the landscape test expects.
        String rest = "0_" + (dm.widthPixels - w) + "_" + dm.heightPixels + "_" + dm.widthPixels + "_" + dm.heightPixels;
        return (rotation == 90 ? "0_" : w + "_") + rest;
    }

    private void assertRotatedInfo(NotchProvider provider, int depth) {
        rotate(Surface.ROTATION_90);
        assertEquals(info(90, depth), provider.getNotchInfo(window));
        rotate(Surface.ROTATION_270);
        assertEquals(info(270, depth), provider.getNotchInfo(window));
        // Rotation 0 keeps what the last rotation cached.
        rotate(Surface.ROTATION_0);
        assertEquals(info(270, depth), provider.getNotchInfo(window));
    }

    @Test
    public void huaweiReadsTheDeviceNotchSize() {
        HuaweiNotchProvider provider = new HuaweiNotchProvider();
        assertTrue(provider.hasNotch(window));
        assertEquals(new Rect(390, 0, 690, 80), provider.getNotchRects(window).get(0));
        rotate(Surface.ROTATION_90);
        // At rotation 90 the notch lies on the right edge, x 1000 to 1080, centred vertically:
        // (1920 - 300) / 2 = 810 to 1110.
        assertEquals(new Rect(1000, 810, 1080, 1110), provider.getNotchRects(window).get(0));
        assertRotatedInfo(provider, 80);
    }

    @Test
    public void huaweiWithoutANotchSizeKeepsTheCachedInfo() {
        HwNotchSizeUtil.notchSize = null;
        HuaweiNotchProvider.cachedInfo = "cached";
        HuaweiNotchProvider provider = new HuaweiNotchProvider();
        assertTrue(provider.getNotchRects(window).isEmpty());
        assertEquals("cached", provider.getNotchInfo(window));
        // A null window reports no notch rather than throwing.
        assertFalse(provider.hasNotch(null));
    }

    @Test
    public void oppoUsesTheSystemFeatureAndAFixedSize() {
        OppoNotchProvider provider = new OppoNotchProvider();
        assertTrue(provider.hasNotch(window));
        // This provider uses a fixed 324 by 80 px notch, centred as (1080 - 324) / 2 = 378 to 702.
        assertEquals(new Rect(378, 0, 702, 80), provider.getNotchRects(window).get(0));
        rotate(Surface.ROTATION_270);
        // At rotation 270 the notch moves to the left edge, centred vertically: (1920 - 324) / 2 =
        // 798 to 1122.
        assertEquals(new Rect(0, 798, 80, 1122), provider.getNotchRects(window).get(0));
        assertRotatedInfo(provider, 80);

        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);
        assertFalse(provider.hasNotch(window));
        assertFalse(provider.hasNotch(null));
    }

    @Test
    public void vivoAsksThePlatformFeatureAndScalesDp() {
        VivoNotchProvider provider = new VivoNotchProvider();
        assertTrue(provider.hasNotch(window));
        // Changing the supported mask after the first call shows that later calls still query the
        // feature rather than keep the first answer.
        FtFeature.supported = 0;
        // The handles found on the first call are reused.
        assertFalse(provider.hasNotch(window));
        // 81 px is a dp size times density 3, i.e. 27 dp, and the 300 px width centres at 390 as
        // before.
        assertEquals(new Rect(390, 0, 690, 81), provider.getNotchRects(window).get(0));
        assertRotatedInfo(provider, 81);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapePutsTheNotchOnTheLeftEdge() {
        // A display whose natural orientation is landscape.
        rotate(Surface.ROTATION_0);
        // When the natural orientation is landscape, rotation 0 puts the notch on the left edge,
        // centred on the 1080 px height: 390 to 690 for a width of 300.
        assertEquals(new Rect(0, 390, 80, 690), new HuaweiNotchProvider().getNotchRects(window).get(0));
        assertEquals(new Rect(0, 378, 80, 702), new OppoNotchProvider().getNotchRects(window).get(0));
        assertEquals(new Rect(0, 390, 81, 690), new VivoNotchProvider().getNotchRects(window).get(0));
        // Landscape at rotation 0 fills the empty cache with the left-edge form.
        assertEquals("80_0_1840_1080_1920_1080", new OppoNotchProvider().getNotchInfo(window));
    }
}
