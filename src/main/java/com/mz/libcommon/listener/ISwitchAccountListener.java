package com.mz.libcommon.listener;

/**
 * 切换账号回调
 */
public interface ISwitchAccountListener {
}
