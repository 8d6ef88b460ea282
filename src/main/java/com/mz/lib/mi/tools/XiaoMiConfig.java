/*
 * Holds the channel's app id and key from the mz_channel_config asset. loadConfig must run first,
 * because the initial Properties is empty and both getters would return empty strings.
 */
package com.mz.lib.mi.tools;

import com.mz.libcommon.tools.LoadConfig;

import java.util.Properties;

/**
 * 渠道配置:assets 中的 mz_channel_config(MI_APP_ID、MI_APP_KEY)
 */
public class XiaoMiConfig {

    public static final String CHANNEL_CONFIG = "mz_channel_config";

    private Properties config = new Properties();

    public void loadConfig() {
        // readAssetConfig returns an empty Properties when the asset cannot be read, so the
        // getters give empty strings rather than null.
        config = LoadConfig.readAssetConfig(CHANNEL_CONFIG);
    }

    public String getMI_APP_ID() {
        return config.getProperty("MI_APP_ID", "").trim();
    }

    public String getMI_APP_KEY() {
        return config.getProperty("MI_APP_KEY", "").trim();
    }
}
