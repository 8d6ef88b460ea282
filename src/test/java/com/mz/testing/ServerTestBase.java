package com.mz.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdkserver.SdkServer;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK server replacement on a free local port and points the SDK's api_url setting at
 * it before the app is created; starts the game's player activity as the game does.
 */
public abstract class ServerTestBase {

    /** The values of the shipped assets/mz_sdk_config. */
    public static final String PID = "1", GID = "1001", GAME_KEY = "mzgamekey1001";

    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(PID, GID, GAME_KEY);
        server.start(0);
        System.setProperty(MZSDKConfig.API_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(MZSDKConfig.API_URL_PROPERTY);
    }

    protected static NirvanaPlayerActivity startPlayer() {
        return Robolectric.buildActivity(NirvanaPlayerActivity.class).setup().get();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (network
     * answers arrive from other threads).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A role as the game reports it. */
    public static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.role_name = "勇者";
        role.role_level = "3";
        role.server_id = "s1";
        role.server_name = "一区";
        return role;
    }

    public static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        View view = dialog.findViewById(ResourcesUtil.getIdId(dialog.getContext(), idName));
        assertTrue("no view " + idName, view != null);
        return (T) view;
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

}
