/*
 * Drives the own SDK's login, phone-login, register and password-reset dialogs through the plug-in
 * facade, then checks three places: the events the game's recorder got, the local server's account
 * records and the saved-user table. Every test shares the base class's server, sdk facade and game
 * recorder. Each step finds a view by its resource name, types or clicks, then waits on a toast, a
 * recorded event or the newest dialog, so server answers from other threads can reach the main
 * looper.
 */
package com.mz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.AccountDialog;
import com.mz.sdk.dialog.ForgetPasswordDialog;
import com.mz.sdk.dialog.LoadingDialog;
import com.mz.sdk.dialog.PhoneLoginDialog;
import com.mz.sdk.dialog.PhoneRegisterDialog;
import com.mz.sdkserver.SdkServer;
import com.mz.testing.OwnSdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Login and account dialogs of the own SDK, opened from the plug-in as the game reaches it. */
@RunWith(RobolectricTestRunner.class)
public class OwnSdkLoginTest extends OwnSdkTestBase {

    /**
     * Login events carry this uid, so checks match "loginSuccess <uid> " with the trailing space;
     * a uid that merely starts another one cannot match.
     */
    private String uid(String uname) {
        return server.findAccount(uname).uid;
    }

    /** Asks the server for an SMS code from the dialog; returns the code that its SMS stand-in sent. */
    private static String requestCode(Dialog dialog, String button, String mobile, String type) throws Exception {
        type(dialog, "edit_mz_phone", mobile);
        click(dialog, button);
        // Waits until the server has recorded a code for this mobile and code type, and then reads
        // it again, because the lambda's value is not kept.
        waitUntil(() -> server.lastSmsCode(mobile, type) != null);
        return server.lastSmsCode(mobile, type);
    }

    @Test
    public void quickRegisterLogsInWithTheProposedAccount() throws Exception {
        String name = quickRegister();
        // The row at index 0 of the saved-user table must be the account just registered.
        assertTrue(game.has("loginSuccess " + uid(name) + " "));
        assertEquals(name, SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers().get(0).loginName);
    }

    @Test
    public void accountLoginUsesTheHistoryAndTheServersAnswer() throws Exception {
        String name = quickRegister();
        String password = server.findAccount(name).password;
        sdk.logout(player);
        assertTrue(game.has("logoutSuccess"));
        // Logout empties the saved token, so the next login cannot sign in silently and must open
        // the account dialog.
        assertEquals("", SpUtils.getValue(SDKConstants.token, ""));
        // Clearing the events matters because has("login") matches any prefix, and the quick
        // register's loginSuccess would otherwise satisfy the later checks.
        game.events.clear();

        sdk.login(player);
        Dialog account = top();
        assertTrue(account instanceof AccountDialog);
        assertEquals(name, ((TextView) view(account, "edit_mz_account")).getText().toString());
        // With no token, the dialog is filled in from the saved history with the last name and
        // password.
        assertEquals(password, ((TextView) view(account, "edit_mz_pw")).getText().toString());

        click(account, "bt_login");
        // Until the agreement box is ticked, a login attempt gives only a toast and no request is
        // made.
        assertEquals("请先阅读并同意协议", toast());
        click(account, "ck_agreement");
        type(account, "edit_mz_pw", "wrong-password");
        click(account, "bt_login");
        waitUntil(() -> "账号或密码错误".equals(toast()));
        // has("login") covers loginSuccess and loginFailed, so this shows that a refused password
        // reported neither to the game.
        assertFalse(game.has("login"));

        type(account, "edit_mz_pw", password);
        click(account, "bt_login");
        waitUntil(() -> game.has("loginSuccess " + uid(name) + " "));
        // A successful login closes the account dialog.
        assertFalse(account.isShowing());
    }

    @Test
    public void theHistoryPopUpListsAndDeletesSavedAccounts() throws Exception {
        quickRegister();
        sdk.logout(player);
        sdk.login(player);
        AccountDialog account = (AccountDialog) top();
        // The focus callback is called directly, ahead of the history click.
        account.onWindowFocusChanged(true);
        click(account, "img_history");
        // The pop-up's list sits in a private field and is read by reflection.
        ListView list = ReflectionHelpers.getField(account, "userslistView");
        assertEquals(1, list.getAdapter().getCount());
        // Runs the main looper's pending work before the row is built, so the pop-up is fully set
        // up when its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the view for row 0 and clicks its clear icon. Deleting the only saved account
        // empties the table and blanks the account field.
        list.getAdapter().getView(0, null, list)
                .findViewById(com.mz.libcommon.tools.ResourcesUtil.getIdId(account.getContext(), "iv_clear")).performClick();
        assertTrue(SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers().isEmpty());
        assertEquals("", ((TextView) view(account, "edit_mz_account")).getText().toString());
    }

    @Test
    public void phoneLoginByCodeWithCountdown() throws Exception {
        sdk.login(player);
        click(top(), "tv_phone_login");
        Dialog phone = top();
        assertTrue(phone instanceof PhoneLoginDialog);
        // Phone login asks for codes of type "quick_login".
        String code = requestCode(phone, "bt_get_code", "13900001111", "quick_login");
        // Moves the main looper's clock on by two seconds. The button now shows a countdown ending
        // in "s" and stays disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) view(phone, "bt_get_code")).getText().toString().endsWith("s"));
        assertFalse(view(phone, "bt_get_code").isEnabled());

        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(phone, "edit_mz_code", "000000".equals(code) ? "111111" : "000000");
        click(phone, "ck_agreement");
        click(phone, "bt_login");
        waitUntil(() -> "验证码错误".equals(toast()));
        // After the refusal, no loading dialog may be left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        // A wrong code reopens the phone login dialog.
        phone = top();
        assertTrue(phone instanceof PhoneLoginDialog);
        // Phone and code are filled in again, and the agreement ticked again, on the dialog that
        // top() now returns.
        type(phone, "edit_mz_phone", "13900001111");
        type(phone, "edit_mz_code", code);
        click(phone, "ck_agreement");
        click(phone, "bt_login");
        waitUntil(() -> game.has("loginSuccess"));
        // The server names an account made from a phone number "m" followed by the number.
        assertTrue(game.has("loginSuccess " + uid("m13900001111") + " "));
    }

    @Test
    public void phoneRegisterThenForgotPassword() throws Exception {
        sdk.login(player);
        click(top(), "tv_phone_login");
        click(top(), "tv_phone_register");
        Dialog register = top();
        assertTrue(register instanceof PhoneRegisterDialog);
        // The register dialog requests a code of type "reg", and that code is typed straight into
        // its code field.
        type(register, "edit_mz_code", requestCode(register, "bt_get_code", "13700002222", "reg"));
        type(register, "edit_mz_pw", "secret77");
        click(register, "ck_agreement");
        click(register, "bt_login");
        waitUntil(() -> game.has("loginSuccess"));
        SdkServer.Account account = server.findAccount("m13700002222");
        // The server stored the password chosen in the register dialog.
        assertEquals("secret77", account.password);

        sdk.logout(player);
        // The logout removed the token, so this login opens the account dialog, which holds the
        // forgotten-password link.
        sdk.login(player);
        click(top(), "tv_forget_password");
        Dialog forget = top();
        assertTrue(forget instanceof ForgetPasswordDialog);
        type(forget, "edit_mz_phone", "13700002222");
        click(forget, "bt_next_step");
        // "Next step" reveals the code section only after a phone number is entered.
        assertTrue(view(forget, "fl_code").isShown());
        type(forget, "edit_mz_code", requestCode(forget, "tv_getcode", "13700002222", "findpwd"));
        type(forget, "edit_mz_pw", "newpass88");
        click(forget, "bt_confirm");
        waitUntil(() -> "密码修改成功".equals(toast()));
        // The record fetched before the reset now holds the new password, so this check relies on
        // findAccount returning the server's live record.
        assertEquals("newpass88", account.password);
        // After the reset, the account dialog is on top again.
        assertTrue(top() instanceof AccountDialog);
    }

    @Test
    public void aSavedTokenLogsInBehindTheTipAndItsSwitchButtonOpensTheAccountDialog() throws Exception {
        String name = quickRegister();
        game.events.clear();
        sdk.login(player);
        // The token saved by the quick register signs in with no dialog being opened.
        waitUntil(() -> game.has("loginSuccess " + uid(name)));

        game.events.clear();
        // Keeps the tip shown by the first silent login, so the next tip can be told apart by
        // identity.
        android.view.View firstTip = findTipButton();
        sdk.login(player);
        waitUntil(() -> findTipButton() != firstTip);
        findTipButton().performClick();
        // Gives the tip's delayed work three seconds of looper time. The switch button must have
        // stopped the silent login: no login event arrives, and the account dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(game.has("login"));
        assertTrue(top() instanceof AccountDialog);
        assertTrue(top().isShowing());
        // The tip leaves the window after the switch button too.
        assertNull(findTipButton());
    }

    /**
     * Scans the root view of every window for a view with the id btnChange. Each later match
     * replaces the earlier one, so the last window in the list that holds one wins. Returns null
     * when no window has it.
     */
    private static android.view.View findTipButton() {
        int id = com.mz.libcommon.tools.ResourcesUtil.getIdId(AppGlobals.getApplication(), "btnChange");
        android.view.View newest = null;
        for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.view.View found = root.findViewById(id);
            newest = found != null ? found : newest;
        }
        return newest;
    }
}
