/*
 * Checks that PluginUtils creates its plug-in from a class name and forwards lifecycle calls, SDK
 * calls and getters to it. It uses RecordingPlugin, whose proxy logs each method name in calls.
 * When the name fails to load, no plug-in is set, the failure is logged under LogUtil.TAG, getters
 * return empty strings and calls are dropped.
 */
package com.mz.libcommon.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    @Before
    public void setUp() {
        // calls is static and shared by every test in the JVM, so it is emptied before each one.
        RecordingPlugin.calls.clear();
    }

    @Test
    public void forwardsToThePluginCreatedByName() {
        PluginUtils plugins = new PluginUtils();
        // Creates RecordingPlugin by name, and its constructor installs the recording proxy.
        plugins.preparePlugin(RecordingPlugin.class.getName());
        Activity activity = Robolectric.setupActivity(Activity.class);
        plugins.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugins.onCreate(activity, null);
        plugins.init(activity, null);
        plugins.login(activity);
        plugins.pay(activity, new OrderInfo(), new RoleInfo());
        plugins.enterGame(activity, new RoleInfo());
        plugins.exitGame();
        // The proxy answers every String-returning method with "from-plugin", so this value shows
        // the getter reached the plug-in.
        assertEquals("from-plugin", plugins.getPid());
        // The list records calls in forwarding order, so the expected order must match the calls
        // above, with getPid last.
        assertEquals(Arrays.asList("onApplicationCreate", "onCreate", "init", "login", "pay", "enterGame", "exitGame", "getPid"),
                RecordingPlugin.calls);
    }

    @Test
    public void aPluginNameThatDoesNotLoadIsLoggedAndCallsAreDropped() {
        PluginUtils plugins = new PluginUtils();
        plugins.preparePlugin("com.example.NoSuchPlugin");
        assertNull(plugins.getiPluginLogic());
        assertTrue(ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(log -> log.msg.contains("MZ_SDK_PLUGIN")));
        // With no plug-in, getGid gives an empty string and login(null) records nothing.
        assertEquals("", plugins.getGid());
        plugins.login(null);
        assertTrue(RecordingPlugin.calls.isEmpty());
    }
}
