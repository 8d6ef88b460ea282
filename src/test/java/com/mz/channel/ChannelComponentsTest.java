/*
 * Covers the channel layer's UI and helper classes against a Robolectric activity, set as the SDK
 * game activity in setUp. It tests the login tips dialog, the tips dialog, the base dialog's input
 * checks, the login success tip, Uinfo JSON, ImageButton text and the online duration reporter.
 * Dialogs are inspected through Robolectric shadows, and windows are searched by resource id.
 * Timing comes from idling the main looper for set durations, except in the reporter test, which
 * polls real time.
 */
package com.mz.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.channel.bean.LoginDialogBean;
import com.mz.channel.bean.Uinfo;
import com.mz.channel.dialog.LoginDialogTips;
import com.mz.channel.dialog.TipsDialog;
import com.mz.channel.tools.LoginSucceedTip;
import com.mz.channel.tools.ReportOnlineDurationUtil;
import com.mz.channel.widget.ImageButton;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.database.SdkUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChannelComponentsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        SDKManager.getInstance().setGameActivity(activity);
    }

    /**
     * Builds a tips bean with a fixed local URL and the given state, interval and back values.
     */
    private LoginDialogBean tips(int state, int interval, int back) {
        LoginDialogBean bean = new LoginDialogBean();
        bean.dataX = new LoginDialogBean.DataBean();
        bean.dataX.url = "http://127.0.0.1/tips";
        bean.dataX.state = state;
        bean.dataX.interval = interval;
        bean.dataX.back = back;
        return bean;
    }

    @Test
    public void loginDialogTipsFollowsStateIntervalAndBackRules() {
        LoginDialogTips off = new LoginDialogTips(activity);
        // State 0 keeps the dialog from showing.
        off.show(tips(0, 0, 1));
        assertFalse(off.isShowing());

        LoginDialogTips now = new LoginDialogTips(activity);
        now.show(tips(1, 0, 0));
        assertTrue(now.isShowing());
        assertEquals("http://127.0.0.1/tips", ((ShadowWebView) shadowOf(now.mz_wb)).getLastLoadedUrl());
        // With back 0 the back key does not dismiss the dialog.
        now.onBackPressed();
        assertTrue(now.isShowing());

        LoginDialogTips later = new LoginDialogTips(activity);
        // Interval 2 acts as minutes here: after one minute the dialog is still hidden, and after
        // two it shows.
        later.show(tips(1, 2, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(later.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(later.isShowing());
    }

    @Test
    public void tipsDialogShowsItsTextOnTheMainThread() {
        // The dialog only appears once the main looper runs, so it is fetched from ShadowDialog
        // after idling.
        new TipsDialog(activity).setMainBody("服务器维护中").show();
        shadowOf(Looper.getMainLooper()).idle();
        TipsDialog shown = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView text = shown.findViewById(ResourcesUtil.getIdId(activity, "tv_tips"));
        assertEquals("服务器维护中", text.getText().toString());
        assertNotNull(shown.findViewById(ResourcesUtil.getIdId(activity, "bt_tips")));
    }

    @Test
    public void baseDialogChecksTellTheUserWhatIsWrong() {
        TipsDialog dialog = new TipsDialog(activity);
        // Each failed check shows a toast; only the latest toast at two points is asserted.
        assertTrue(dialog.checkPhone("13800000000"));
        assertFalse(dialog.checkPhone("12345"));
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.checkAccount("player1"));
        assertFalse(dialog.checkAccount("  "));
        assertFalse(dialog.checkPassword("12345"));
        // The name check accepts Chinese characters and rejects Latin letters.
        assertTrue(dialog.checkName("张三"));
        assertFalse(dialog.checkName("zhang"));
        assertFalse(dialog.checkId("123456"));
        assertFalse(dialog.checkcode(""));
        assertFalse(dialog.checkckCheckBox(new android.widget.CheckBox(activity)));
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSucceedTipShowsThePhoneOrTheNameAndItsSwitchButtonCallsBack() {
        View[] clicked = new View[1];
        LoginSucceedTip tip = new LoginSucceedTip(activity).setPopOnCall(new LoginSucceedTip.PopOnCall() {
            @Override
            public void onClick(View temp) {
                clicked[0] = temp;
            }

            @Override
            public void onFinish() {
            }
        });
        // The user has a phone number, and the tip must show that number rather than the account
        // name.
        tip.show(new SdkUser("player1", "pw", "13800000000"));
        TextView text = (TextView) findInWindows("txtTip");
        assertEquals("13800000000", text.getText().toString());
        // A click on btnChange must reach PopOnCall.onClick with the button itself as the
        // argument.
        Button change = (Button) findInWindows("btnChange");
        change.performClick();
        assertEquals(change, clicked[0]);
        // The tip leaves the window once it has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(findInWindows("txtTip"));
    }

    @Test
    public void uinfoKeepsMobileAndBindInfoThroughItsJson() {
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile("13800000000");
        uinfo.setBind_info("wechat");
        Uinfo parsed = new Uinfo().parseUinfo(uinfo.toJson());
        assertEquals("13800000000", parsed.getMobile());
        assertEquals("wechat", parsed.getBind_info());
    }

    /**
     * Searches every root view WindowManagerGlobal knows, since the tip is added as its own window
     * rather than into the activity's layout. Returns null once no window holds the id.
     */
    private View findInWindows(String idName) {
        int id = ResourcesUtil.getIdId(activity, idName);
        for (View view : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void imageButtonSetsTextAndIgnoresEmptyText() {
        // The second, empty setText must leave the first text in place.
        ImageButton button = new ImageButton(activity).setText("客服").setText("");
        TextView title = button.findViewById(ResourcesUtil.getIdId(activity, "tv_title"));
        assertEquals("客服", title.getText().toString());
    }

    @Test
    public void reportOnlineDurationCountsUntilThePlayerIsAnAdult() throws Exception {
        ReportOnlineDurationUtil report = new ReportOnlineDurationUtil();
        // With a limit of 1 the duration grows fast enough that a value of 2 can be polled within
        // five seconds of real time.
        report.setTimeIntervalLimit(1);
        SDKManager.getInstance().setAdult(false);
        report.startReportTimer(activity);
        long deadline = System.currentTimeMillis() + 5000;
        // The timer runs in real time, so the test polls with 50 ms sleeps until a five-second
        // deadline.
        while (report.onlineDuration < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(report.onlineDuration >= 2);
        assertNotNull(report.reportTimer);

        // Once the player is an adult, the reporter is expected to stop itself, clearing
        // reportTimer and setting mReportTimerStopped.
        SDKManager.getInstance().setAdult(true);
        while (report.reportTimer != null && System.currentTimeMillis() < deadline + 2000) {
            Thread.sleep(50);
        }
        assertNull(report.reportTimer);
        assertTrue(report.mReportTimerStopped);
        // Restores the shared SDKManager flag so later tests start with a minor.
        SDKManager.getInstance().setAdult(false);
    }
}
