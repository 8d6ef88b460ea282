package com.pellalix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mz.lib.mi.openapi.MiPluginLogic;
import com.mz.libcommon.SdkSplashActivity;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.sdk.dialog.DealDialog;
import com.mz.sdk.dialog.ExitDialog;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.statistics.StatisticsPlugin;
import com.mz.testing.Recorder;
import com.mz.testing.ServerTestBase;
import com.pellalix.channelsdk.SplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: Android (here Robolectric) creates the Application and launches the splash, which opens
 * the game's player; then the game's part: listeners, init, login, enter game, pay, exit. Where the
 * own SDK shows its dialogs, the player's taps are marked as such.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample extends ServerTestBase {

    /** Android's part: the launcher shows the splash, which opens the game's player and finishes. */
    private static NirvanaPlayerActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkSplashActivity.SPLASH_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NirvanaPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(PluginUtils.getInstance().getiPluginLogic() instanceof MiPluginLogic);
        assertTrue(PluginUtils.getInstance().getiStatistics() instanceof StatisticsPlugin);
        return Robolectric.buildActivity(NirvanaPlayerActivity.class, next).setup().get();
    }

    /** The game's part: listeners, init, login, enter game, pay, exit. */
    private static Recorder play(NirvanaPlayerActivity player, Runnable playerSignsIn) throws Exception {
        PluginUtils sdk = PluginUtils.getInstance();
        Recorder game = new Recorder();
        sdk.setLoginListener(game);
        sdk.setLogoutListener(game);
        sdk.setPayListener(game);
        sdk.setExitListener(game);
        sdk.init(player, game);
        waitUntil(() -> game.has("init"));
        sdk.login(player);
        playerSignsIn.run();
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
        playerPays(game);
        waitUntil(() -> game.has("pay"));
        sdk.exitGame();
        if (top() instanceof ExitDialog) {
            click(top(), "mz_confirm");
        }
        waitUntil(() -> game.has("exit"));
        return game;
    }

    /** The player closes the own SDK's pay page when it shows (the billing stand-in never pays). */
    private static void playerPays(Recorder game) throws Exception {
        waitUntil(() -> top() instanceof DealDialog || game.has("pay"));
        if (top() instanceof DealDialog) {
            waitUntil(() -> shadowOf((WebView) view(top(), "wb_pay")).getLastLoadedUrl() != null);
            ReflectionHelpers.callInstanceMethod(shadowOf((WebView) view(top(), "wb_pay")).getJavascriptInterface("xhWebUtils"), "enClose");
        }
    }

    @Test
    public void startAndPlayThroughTheChannel() throws Exception {
        Recorder game = play(start(), () -> { });
        assertTrue(game.has("initSuccess"));
        assertTrue(game.has("loginSuccess " + game.user.getUid()));
        assertTrue(game.has("payFailed 购买失败 MZ"));
        assertTrue(game.has("exitSuccess"));
    }

    /** The server's device answer says login and play: the own SDK's dialogs sign in and pay. */
    @Test
    public void startAndPlayThroughTheOwnSdk() throws Exception {
        server.setDeviceLogin(true);
        server.setDevicePlay(true);
        server.setPrivacyAlert(false);
        server.setRealnameConfig(false, 0);
        try {
            Recorder game = play(start(), () -> {
                // The player registers the account that the quick-register dialog proposes.
                click(top(), "tv_quick_login");
                Dialog quick = top();
                try {
                    waitUntil(() -> ((TextView) view(quick, "edit_mz_account")).length() > 0);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                click(quick, "ck_agreement");
                click(quick, "bt_register");
            });
            assertTrue(game.has("loginSuccess " + game.user.getUid()));
            assertTrue(game.has("payFailed 支付未完成 MZ"));
            assertTrue(game.has("exitSuccess"));
        } finally {
            server.setDeviceLogin(false);
            server.setDevicePlay(false);
            FailedOrderManagement.getInstance().stop();
        }
    }
}
