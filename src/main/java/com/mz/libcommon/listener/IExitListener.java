/*
 * Reports whether exiting the game succeeded, with a message on failure.
 */
package com.mz.libcommon.listener;

/**
 * 退出游戏回调
 */
public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
