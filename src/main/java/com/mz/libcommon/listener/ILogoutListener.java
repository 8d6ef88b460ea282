/*
 * Single callback for a successful logout; the interface has no failure path.
 */
package com.mz.libcommon.listener;

/**
 * 注销回调
 */
public interface ILogoutListener {
    void onLogoutSuccess();
}
