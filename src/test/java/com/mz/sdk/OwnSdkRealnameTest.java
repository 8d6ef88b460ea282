/*
 * Covers the real-name dialog that follows login once the server's config asks for it, the
 * play-time reporting started for a verified minor, and one-click phone login. Tests change the
 * server's heartbeat step, the minors' minute limit and the SDK config, and an after-hook puts
 * these back. Identity numbers are built for a chosen birth day with a valid check digit, so the
 * SDK and server judge only the age. Verification fills name and number and presses the verify
 * button. The outcome is then read from SDKManager.isAdult and ReportOnlineDurationUtil's timer
 * fields.
 */
package com.mz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemProperties;

import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.sdk.dialog.AccountDialog;
import com.mz.sdk.dialog.DurationTips;
import com.mz.sdk.dialog.RealnameDialog;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdkserver.SdkServer;
import com.mz.testing.OwnSdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Real-name check after login, the minors' play-time heartbeat, and one-click phone login. */
@RunWith(RobolectricTestRunner.class)
public class OwnSdkRealnameTest extends OwnSdkTestBase {

    /**
     * Resets to the defaults that other tests expect: heartbeat step 1 and a 60-minute limit for
     * minors.
     */
    @After
    public void restoreSettings() {
        MZSDKConfig.loadConfig();
        server.setHeartbeatStep(1);
        server.setMinorLimitMinutes(60);
    }

    /** An 18-digit id number with a valid check digit, born on the given day. */
    private static String idNumber(LocalDate birth) {
        // Layout: a six-digit area code, the birth day as yyyyMMdd and three sequence digits,
        // making 17 digits in all.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The 17 weighted digits are summed and the remainder mod 11 picks the check character.
        // For example, a remainder of 2 gives 'X', and a remainder of 0 gives '1'.
        return body + "10X98765432".charAt(sum % 11);
    }

    private RealnameDialog loginAndGetTheRealnameDialog() throws Exception {
        // Turns on the real-name check with a second value of 0 before registering, so the dialog
        // follows the login.
        server.setRealnameConfig(true, 0);
        quickRegister();
        waitUntil(() -> top() instanceof RealnameDialog && top().isShowing());
        return (RealnameDialog) top();
    }

    private void verify(Dialog dialog, String name, String id) {
        type(dialog, "edit_mz_name", name);
        type(dialog, "edit_mz_id_card", id);
        click(dialog, "bt_verification");
    }

    @Test
    public void anAdultIsVerifiedAndNeedsNoHeartbeat() throws Exception {
        RealnameDialog dialog = loginAndGetTheRealnameDialog();
        verify(dialog, "张三", idNumber(LocalDate.now().minusYears(30)));
        waitUntil(() -> !dialog.isShowing());
        // An adult gets no play-time report timer.
        assertTrue(SDKManager.getInstance().isAdult());
        assertNull(ReportOnlineDurationUtil.getInstance().reportTimer);
    }

    @Test
    public void aBadIdIsRefusedBeforeTheServerAndAnUnbornOneByIt() throws Exception {
        RealnameDialog dialog = loginAndGetTheRealnameDialog();
        // This number has 13 in its month position, so the dialog itself refuses it with a toast
        // and stays open.
        verify(dialog, "张三", "110101199013011234");
        waitUntil(() -> "请输入有效的身份证号".equals(toast()));
        assertTrue(dialog.isShowing());

        // A number whose birth day is in the future passes the dialog's own check, but the
        // server's answer ends in a logout and the player is not marked adult.
        verify(dialog, "张三", idNumber(LocalDate.now().plusYears(1)));
        waitUntil(() -> game.has("logoutSuccess"));
        assertFalse(SDKManager.getInstance().isAdult());
    }

    @Test
    public void aMinorsHeartbeatEndsPlayWithDurationTipsWhoseButtonLogsOut() throws Exception {
        server.setHeartbeatStep(1);
        server.setMinorLimitMinutes(1);
        RealnameDialog dialog = loginAndGetTheRealnameDialog();
        verify(dialog, "李四", idNumber(LocalDate.now().minusYears(12)));
        waitUntil(() -> !dialog.isShowing());
        assertFalse(SDKManager.getInstance().isAdult());
        ReportOnlineDurationUtil report = ReportOnlineDurationUtil.getInstance();
        assertNotNull(report.reportTimer);
        // The minors' limit of 1 minute set on the server reaches the report utility as
        // timeIntervalLimit.
        assertEquals(1, report.timeIntervalLimit);

        // The first beat comes after one minute of play.
        long end = System.currentTimeMillis() + 75000;
        while (!(top() instanceof DurationTips) && System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            Thread.sleep(200);
        }
        waitUntil(() -> top() instanceof DurationTips && top().isShowing());
        assertEquals("您今日的游戏时间已用完", ((android.widget.TextView) view(top(), "tv_tips")).getText().toString());
        // The exit button on the play-time tip logs the player out.
        click(top(), "bt_exit_game");
        waitUntil(() -> game.has("logoutSuccess"));
    }

    @Test
    public void oneClickLoginWithAndWithoutTheDevicesNumber() throws Exception {
        MZSDKConfig.setQUICK_LOGIN("biz-1");
        sdk.login(player);
        // With the quick-login setting but no device number available, login falls back to the
        // account dialog.
        waitUntil(() -> top() instanceof AccountDialog);

        // Once the system property supplies a number, a new login signs in by that number alone.
        // The server stores the number on the account, and the saved-user row records it as phone.
        ShadowSystemProperties.override("mz.quicklogin.mobile", "13600003333");
        MZSDKConfig.setQUICK_LOGIN("biz-1");
        sdk.login(player);
        waitUntil(() -> game.has("login"));
        SdkServer.Account account = server.findAccount("m13600003333");
        assertTrue(game.has("loginSuccess " + account.uid + " "));
        assertEquals("13600003333", account.mobile);
        assertEquals(SystemProperties.get("mz.quicklogin.mobile"), account.mobile);
        assertEquals("13600003333", SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers().get(0).phone);
    }

    @Test
    public void aZeroHeartbeatStepStillStartsTheReportTimer() throws Exception {
        // A step of 0 from the server still leaves a report timer started.
        server.setHeartbeatStep(0);
        RealnameDialog dialog = loginAndGetTheRealnameDialog();
        verify(dialog, "李四", idNumber(LocalDate.now().minusYears(12)));
        waitUntil(() -> !dialog.isShowing());
        assertNotNull(ReportOnlineDurationUtil.getInstance().reportTimer);
    }
}
