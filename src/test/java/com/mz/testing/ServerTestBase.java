package com.mz.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.sdkserver.SdkServer;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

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

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
