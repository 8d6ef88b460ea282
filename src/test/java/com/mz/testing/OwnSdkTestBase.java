package com.mz.testing;

import android.app.Dialog;
import android.widget.TextView;

import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.SDKManager;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DialogManager;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * The server's device answer says login and play: the channel layer hands init, login and pay to
 * the own SDK's plug-in. Each test starts from a fresh player activity with the game's listeners.
 */
public abstract class OwnSdkTestBase extends ServerTestBase {

    protected final PluginUtils sdk = PluginUtils.getInstance();
    protected final Recorder game = new Recorder();
    protected NirvanaPlayerActivity player;

    @Before
    public void startOwnSdk() throws Exception {
        ReflectionHelpers.setStaticField(SDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "dialogManager", null);
        server.setDeviceLogin(true);
        server.setDevicePlay(true);
        server.setPrivacyAlert(agreementAlert());
        server.setRealnameConfig(false, 0);
        player = startPlayer();
        sdk.setLoginListener(game);
        sdk.setLogoutListener(game);
        sdk.setPayListener(game);
        sdk.setExitListener(game);
        sdk.init(player, game);
        waitUntil(() -> game.has("init"));
    }

    /** Whether the init answer asks for the privacy agreement (it is shown only when not yet accepted). */
    protected boolean agreementAlert() {
        return false;
    }

    @After
    public void stopTimers() throws Exception {
        // Answers still on their way belong to this test: let them arrive before it ends.
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
        FailedOrderManagement.getInstance().stop();
        ReportOnlineDurationUtil.getInstance().stopReportTimer();
        server.setDeviceLogin(false);
        server.setDevicePlay(false);
    }

    /** Logs in a new account through quick register; returns its name. */
    protected String quickRegister() throws Exception {
        sdk.login(player);
        click(top(), "tv_quick_login");
        Dialog quick = top();
        waitUntil(() -> ((TextView) view(quick, "edit_mz_account")).length() > 0);
        String name = ((TextView) view(quick, "edit_mz_account")).getText().toString();
        click(quick, "ck_agreement");
        click(quick, "bt_register");
        waitUntil(() -> game.has("login"));
        return name;
    }

    protected static void agreed() {
        SpUtils.putValue(SDKConstants.Protocol_state, true);
    }
}
