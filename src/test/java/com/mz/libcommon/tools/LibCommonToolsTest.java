/*
 * Checks the libcommon helpers under Robolectric: SpUtils preferences for each value type,
 * StorageUtil text storage, ToastUitl, and the name-based lookups in ResourcesUtil against the
 * app's resources. Each test starts from a fresh Robolectric application, which is why the
 * preference count starts from nothing.
 */
package com.mz.libcommon.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibCommonToolsTest {

    @Test
    public void spUtilsKeepsEachStoredType() {
        // Stores one value of each type. Each read then passes a default of that same type, for
        // example 0L for 5000000000L, which does not fit in an int.
        SpUtils.putValue("token", "abc");
        SpUtils.putValue("agreed", true);
        SpUtils.putValue("count", 3);
        SpUtils.putValue("big", 5000000000L);
        SpUtils.putValue("price", 1.5f);
        assertEquals("abc", SpUtils.getValue("token", ""));
        assertEquals(true, SpUtils.getValue("agreed", false));
        assertEquals(3, SpUtils.getValue("count", 0));
        assertEquals(5000000000L, SpUtils.getValue("big", 0L));
        assertEquals(1.5f, SpUtils.getValue("price", 0f));
        // A missing key gives back the supplied default, for both a string and a boolean.
        assertEquals("none", SpUtils.getValue("missing", "none"));
        assertEquals(false, SpUtils.getValue("missing", false));
        // Five distinct keys were written, so getAll has five entries. remove then drops the token
        // key itself, not only its value.
        assertEquals(5, SpUtils.getAll().size());

        SpUtils.remove("token");
        assertEquals("", SpUtils.getValue("token", ""));
        assertFalse(SpUtils.getAll().containsKey("token"));
    }

    @Test
    public void storageUtilSavesAndReadsBack() {
        // A name that was never written reads as an empty string rather than failing.
        assertEquals("", StorageUtil.getDatas("never-written"));
        // The overloads without a name pair with each other, and line breaks and non-ASCII text
        // survive the round trip.
        StorageUtil.saveData("第一行\nline 2");
        assertEquals("第一行\nline 2", StorageUtil.getDatas());
        StorageUtil.saveData("orders", "x");
        assertEquals("x", StorageUtil.getDatas("orders"));
    }

    @Test
    public void toastUitlShowsItsText() {
        ToastUitl.showShort("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        Context context = RuntimeEnvironment.getApplication();
        // showLong takes a string resource id, and the toast shows the resolved text.
        ToastUitl.showLong(ResourcesUtil.getStringId(context, "mz_network_connection_failed"));
        assertEquals("网络连接失败，请重新尝试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resourcesUtilFindsResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        int stringId = ResourcesUtil.getStringId(context, "mz_network_connection_failed");
        assertTrue(stringId != 0);
        assertEquals("网络连接失败，请重新尝试~", ResourcesUtil.getString(context, stringId));
        assertTrue(ResourcesUtil.getLayoutId(context, "mz_channel_dialog_tips") != 0);
        assertTrue(ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog") != 0);
        // Unknown names return 0 rather than throwing.
        assertEquals(0, ResourcesUtil.getIdId(context, "no_such_id"));
        assertEquals(0, ResourcesUtil.getDrawableId(context, "no_such_drawable"));
    }
}
