package com.pellalix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mz.lib.mi.openapi.MiPluginLogic;
import com.mz.libcommon.SdkSplashActivity;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.statistics.StatisticsPlugin;
import com.mz.testing.Recorder;
import com.mz.testing.ServerTestBase;
import com.pellalix.channelsdk.SplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: Android (here Robolectric) creates the Application and launches the splash, which opens
 * the game's player; then the game's part: listeners, init, login, enter game, pay, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample extends ServerTestBase {

    @Test
    public void startAndPlay() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkSplashActivity.SPLASH_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NirvanaPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(PluginUtils.getInstance().getiPluginLogic() instanceof MiPluginLogic);
        assertTrue(PluginUtils.getInstance().getiStatistics() instanceof StatisticsPlugin);
        NirvanaPlayerActivity player = Robolectric.buildActivity(NirvanaPlayerActivity.class, next).setup().get();

        // The game's part.
        PluginUtils sdk = PluginUtils.getInstance();
        Recorder game = new Recorder();
        sdk.setLoginListener(game);
        sdk.setLogoutListener(game);
        sdk.setPayListener(game);
        sdk.setExitListener(game);
        sdk.init(player, game);
        waitUntil(() -> game.has("init"));
        sdk.login(player);
        waitUntil(() -> game.has("login"));

        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.role_name = "勇者";
        role.role_level = "1";
        role.server_id = "s1";
        role.server_name = "一区";
        sdk.enterGame(player, role);
        OrderInfo order = new OrderInfo();
        order.cpOrderId = "cp-1";
        order.goodsName = "60钻石";
        order.price = 6;
        sdk.pay(player, order, role);
        waitUntil(() -> game.has("pay"));
        sdk.exitGame();
        waitUntil(() -> game.has("exit"));

        assertTrue(game.has("initSuccess"));
        assertTrue(game.has("loginSuccess " + game.user.getUid()));
        assertTrue(game.has("payFailed 购买失败 MZ"));
        assertTrue(game.has("exitSuccess"));
    }
}
