/*
 * Channel-layer facade over MZSDKConfig in which each getter forwards to the matching MZSDKConfig
 * accessor. loadConfig rereads the SDK asset file and then caches the version string in
 * SDK_VERSION.
 */
package com.mz.channel.tools;

import com.mz.libcommon.tools.MZSDKConfig;

/**
 * 渠道层读取的 SDK 配置,值来自 MZSDKConfig
 */
public class ChannelConfig {

    /**
     * Stays empty until loadConfig runs. It is a snapshot, so a later reload done directly on
     * MZSDKConfig does not update it.
     */
    public static String SDK_VERSION = "";

    public static void loadConfig() {
        MZSDKConfig.loadConfig();
        SDK_VERSION = MZSDKConfig.getVersion();
    }

    public static String getXhPid() {
        return MZSDKConfig.getXhPid();
    }

    public static String getXhGid() {
        return MZSDKConfig.getXhGid();
    }

    public static String getXhPMid() {
        return MZSDKConfig.getXhPMid();
    }

    public static String getXhMid() {
        return MZSDKConfig.getXhMid();
    }

    public static String getXhGameKey() {
        return MZSDKConfig.getXhGameKey();
    }
}
