package com.mz.libcommon.listener;

/**
 * 初始化回调
 */
public interface IInitListener {
    void onInitSuccess();

    /**
     * @param msg 失败原因,可能为 null
     */
    void onInitFailed(String msg);
}
