/*
 * Exercises the own SDK's secondary UI on top of OwnSdkTestBase. It covers the exit dialog's
 * cancel, confirm and picture link; the floating ball that opens the user centre and clears its
 * red dot; dialogs that close independently; login tips driven by state, interval and back
 * settings; the marquee window; ImageUtil loading; and small helpers. Several tests first wait for
 * the exit-game bean, which arrives asynchronously, because the exit dialog and the image test
 * read its url and img.
 */
package com.mz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.bean.LoginDialogBean;
import com.mz.sdk.dialog.ExitDialog;
import com.mz.sdk.dialog.FloatDialogContent;
import com.mz.sdk.dialog.LoadingDialog;
import com.mz.sdk.dialog.LoginDialogTips;
import com.mz.sdk.tools.ImageUtil;
import com.mz.sdk.tools.ReflectionUtil;
import com.mz.sdk.view.MarqueeTextView;
import com.mz.sdk.view.WebViewBase;
import com.mz.sdk.widget.ImageButton;
import com.mz.sdk.widget.MarqueeTextManager;
import com.mz.sdk.widget.roundview.ui.RoundView;
import com.mz.testing.OwnSdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Exit dialog, floating ball and user centre, login tips, marquee, images and small helpers. */
@RunWith(RobolectricTestRunner.class)
public class OwnSdkExtrasTest extends OwnSdkTestBase {

    @Test
    public void exitDialogCancelsConfirmsAndOpensThePicturesUrl() throws Exception {
        // exitGame is called only once the exit bean has loaded, since the dialog's picture link
        // comes from it.
        waitUntil(() -> SDKManager.getInstance().getmExitGameBean() != null);
        sdk.exitGame();
        ExitDialog exit = (ExitDialog) top();
        assertTrue(exit.isShowing());
        // Cancel closes the dialog and reports exitFailed with an empty message as the latest
        // event.
        click(exit, "mz_cancel");
        assertEquals("exitFailed ", game.events.get(game.events.size() - 1));
        assertFalse(exit.isShowing());

        // The picture still responds after the dialog is dismissed, and starts an ACTION_VIEW
        // intent for the bean's url.
        click(exit, "mz_iv_exit");
        Intent browser = shadowOf(player.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SDKManager.getInstance().getmExitGameBean().data.url, browser.getDataString());

        sdk.exitGame();
        // A second exitGame shows the dialog again, and confirm reports exitSuccess.
        click(top(), "mz_confirm");
        assertEquals("exitSuccess", game.events.get(game.events.size() - 1));
    }

    @Test
    public void theBallOpensTheUserCentreWhoseSwitchAccountLogsOut() throws Exception {
        // After quickRegister logs an account in, the ball's second child, the red dot, is
        // visible.
        quickRegister();
        RoundView ball = RoundView.getInstance();
        View red = ((android.view.ViewGroup) ball.getView()).getChildAt(1);
        assertEquals(View.VISIBLE, red.getVisibility());
        ball.getView().performClick();
        FloatDialogContent centre = (FloatDialogContent) top();
        assertTrue(centre.isShowing());
        assertEquals(View.GONE, red.getVisibility());
        // Opening the centre hides the dot and stores the seen version 1 under redDotVersion,
        // which keeps the dot hidden after the next login.
        assertEquals(1, SpUtils.getValue("redDotVersion", 0));
        WebView page = view(centre, "wb_floating");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("usercenter"));

        // Calls the page's switchAccount bridge method the way the page's JavaScript would; this
        // logs the account out and closes the centre.
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("xhWebUtils"), "switchAccount");
        waitUntil(() -> game.has("logoutSuccess"));
        assertFalse(centre.isShowing());

        game.events.clear();
        quickRegister();
        View again = ((android.view.ViewGroup) RoundView.getInstance().getView()).getChildAt(1);
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void dialogsOutsideTheStackCloseOnlyThemselves() throws Exception {
        waitUntil(() -> SDKManager.getInstance().getmExitGameBean() != null);
        sdk.login(player);
        // The login dialog stays open underneath while the exit dialog is shown on top.
        Dialog login = top();
        sdk.exitGame();
        ExitDialog exit = (ExitDialog) top();
        // Closing the exit dialog leaves the login dialog showing, so each dialog closes only
        // itself.
        click(exit, "mz_close");
        assertFalse(exit.isShowing());
        assertTrue(login.isShowing());
        click(login, "mz_close");
        assertFalse(login.isShowing());

        server.setLoginTips(1, 0, 1);
        quickRegister();
        waitUntil(() -> top() instanceof LoginDialogTips);
        LoginDialogTips tips = (LoginDialogTips) top();
        // With these tips settings, the back key dismisses the tips.
        tips.onBackPressed();
        assertFalse(tips.isShowing());

        LoginDialogTips noBack = new LoginDialogTips(player);
        // With back set to 0, a fresh tips dialog shown from the same bean ignores the back key.
        tips.loginDialogBean.data.back = 0;
        noBack.show(tips.loginDialogBean);
        noBack.onBackPressed();
        assertTrue(noBack.isShowing());
    }

    @Test
    public void loginTipsFollowStateAndInterval() throws Exception {
        server.setLoginTips(1, 0, 0);
        quickRegister();
        waitUntil(() -> top() instanceof LoginDialogTips);
        LoginDialogTips now = (LoginDialogTips) top();
        // The tips web view loads the tips page.
        assertTrue(shadowOf(now.mz_wb).getLastLoadedUrl().contains("tips"));
        server.setLoginTips(0, 0, 1);

        LoginDialogBean bean = now.loginDialogBean;
        LoginDialogTips later = new LoginDialogTips(player);
        // An interval of 2 delays the dialog: after one simulated minute it is still hidden, and
        // after two it shows.
        bean.data.interval = 2;
        later.show(bean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(later.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(later.isShowing());

        LoginDialogTips off = new LoginDialogTips(player);
        // With state 0 and no interval, the dialog does not show at all.
        bean.data.state = 0;
        bean.data.interval = 0;
        off.show(bean);
        assertFalse(off.isShowing());
    }

    @Test
    public void theMarqueeIsAddedWithItsText() {
        // The marquee is added as its own window, so the test scans every window view and keeps
        // the last MarqueeTextView it finds.
        MarqueeTextManager.getInstance().showView(player, null, "维护公告");
        MarqueeTextView marquee = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            marquee = view instanceof MarqueeTextView ? (MarqueeTextView) view : marquee;
        }
        assertNotNull(marquee);
        assertEquals("维护公告", marquee.getText().toString());
    }

    @Test
    public void imagesLoadFromTheServerAndAFailedLoadSaysSo() throws Exception {
        // Slot 0 receives the bitmap and slot 1 the failure message.
        Object[] result = new Object[2];
        ImageUtil images = new ImageUtil(player);
        waitUntil(() -> SDKManager.getInstance().getmExitGameBean() != null);
        ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                result[0] = bitmap;
            }

            @Override
            public void onFail(String message) {
                result[1] = message;
            }
        };
        images.loadBitmap(SDKManager.getInstance().getmExitGameBean().data.img, callback);
        waitUntil(() -> result[0] != null);
        assertTrue(((Bitmap) result[0]).getWidth() > 0);
        // A missing file on the server ends in onFail, with a message that ends in the requested
        // file name.
        images.loadBitmap(server.getBaseUrl() + "/page/missing.png", callback);
        waitUntil(() -> result[1] != null);
        assertTrue(((String) result[1]).endsWith("missing.png"));
    }

    @Test
    public void reflectionUtilCallsAPresentMethodAndSkipsAMissingOne() {
        TextView text = new TextView(player);
        // invoke finds setText by name and calls it with the argument; for a name that matches no
        // method it returns null instead of throwing.
        ReflectionUtil.invoke(text, "setText", new Object[]{"已设置"});
        assertEquals("已设置", text.getText().toString());
        assertNull(ReflectionUtil.invoke(text, "setNoSuchThing", new Object[]{true}));
    }

    @Test
    public void smallPartsClearTheCacheAndSetTheButtonText() throws Exception {
        File cached = new File(player.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        // The file is dated a minute back before clearWebviewCache, which then removes it from the
        // cache directory.
        assertTrue(cached.setLastModified(System.currentTimeMillis() - 60000));
        WebViewBase.clearWebviewCache(player);
        assertFalse(cached.exists());

        // setText returns the button, so it can be chained, and it writes into the layout's
        // tv_title view.
        ImageButton button = new ImageButton(player).setText("客服");
        TextView title = button.findViewById(com.mz.libcommon.tools.ResourcesUtil.getIdId(player, "tv_title"));
        assertEquals("客服", title.getText().toString());

        // setTitle also returns the dialog and writes into its loading_title view.
        LoadingDialog loading = new LoadingDialog(player).setTitle("加载中");
        assertEquals("加载中", ((TextView) view(loading, "loading_title")).getText().toString());
    }
}
