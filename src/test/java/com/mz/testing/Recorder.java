/*
 * Records each init, login, logout, pay and exit callback as one line of text, printed to the
 * console as well. Tests then look up a line by its prefix through has().
 */
package com.mz.testing;

import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's listeners: each callback is recorded as one line of text. */
public class Recorder implements IInitListener, ILoginListener, ILogoutListener, IPayListener, IExitListener {

    /**
     * A synchronized list, so callbacks and test checks can use it from different threads.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The user from the last successful login, kept for tests that need its uid.
     */
    public UserInfo user;

    private void add(String event) {
        System.out.println("[game] " + event);
        events.add(event);
    }

    /**
     * Holds the list's lock while streaming, because iterating a synchronized list is not covered
     * by its own locking. Checks match by prefix, so "login" is met by loginSuccess or loginFailed
     * alike.
     */
    public boolean has(String prefix) {
        synchronized (events) {
            return events.stream().anyMatch(e -> e.startsWith(prefix));
        }
    }

    @Override
    public void onInitSuccess() {
        add("initSuccess");
    }

    @Override
    public void onInitFailed(String msg) {
        add("initFailed " + msg);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        user = userInfo;
        // The line ends with the token after the uid, so tests that match a uid alone add a
        // trailing space.
        add("loginSuccess " + userInfo.getUid() + " " + userInfo.getToken());
    }

    @Override
    public void onLoginFailed(String msg) {
        add("loginFailed " + msg);
    }

    @Override
    public void onLogoutSuccess() {
        add("logoutSuccess");
    }

    /**
     * Pay callback, with the message and the order number. The no-argument onSuccess further down
     * is the exit callback.
     */
    @Override
    public void onSuccess(String msg, String orderNo) {
        add("paySuccess " + msg + " " + orderNo);
    }

    @Override
    public void onFailed(String msg, String orderNo) {
        add("payFailed " + msg + " " + orderNo);
    }

    @Override
    public void onCancel(String msg) {
        add("payCancel " + msg);
    }

    @Override
    public void onSuccess() {
        add("exitSuccess");
    }

    @Override
    public void onFailed(String msg) {
        add("exitFailed " + msg);
    }
}
