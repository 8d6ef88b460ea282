/*
 * Receives the UserInfo after a successful login, or a failure message.
 */
package com.mz.libcommon.listener;

import com.mz.libcommon.model.UserInfo;

/**
 * 登录回调
 */
public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
