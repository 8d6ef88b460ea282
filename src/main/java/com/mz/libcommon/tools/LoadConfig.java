/*
 * Reads key=value asset files as UTF-8 into Properties. It also serves the two plugin class names
 * from mz_plugin_config, which is read once on first use and kept for the life of the process.
 */
package com.mz.libcommon.tools;

import com.mz.libcommon.global.AppGlobals;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets 中的配置文件(key=value 格式);插件配置 mz_plugin_config 由这里读取
 */
public class LoadConfig {

    public static final String PLUGIN_CONFIG = "mz_plugin_config";

    /**
     * Filled lazily by getPluginConfig and never reread once set, so edits take effect only in a
     * new process.
     */
    private static Properties pluginConfig;

    /**
     * @param assetName assets 中的配置文件名
     * @return 文件中的配置;文件不存在或读取失败时为空
     */
    public static Properties readAssetConfig(String assetName) {
        Properties properties = new Properties();
        try (InputStream is = AppGlobals.getApplication().getAssets().open(assetName)) {
            // The UTF-8 reader makes non-ASCII values load correctly; Properties.load on a raw
            // stream would use ISO-8859-1.
            properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, including a missing asset, is only logged. The caller gets an empty
            // Properties, so every getter falls back to its default.
            LogUtil.e("读取配置文件 " + assetName + " 失败: " + e);
        }
        return properties;
    }

    private static synchronized Properties getPluginConfig() {
        // The method is synchronized, so concurrent first calls read the file only once.
        if (pluginConfig == null) {
            pluginConfig = readAssetConfig(PLUGIN_CONFIG);
        }
        return pluginConfig;
    }

    /**
     * @return SDK 插件的类名
     */
    public static String getMZ_SDK_PLUGIN() {
        // A missing key gives an empty string, and trim removes stray spaces around a configured
        // class name.
        return getPluginConfig().getProperty("MZ_SDK_PLUGIN", "").trim();
    }

    /**
     * @return 通用统计插件的类名,未配置时为空字符串
     */
    public static String getXh_sta_global_statistic() {
        return getPluginConfig().getProperty("XH_STA_GLOBAL_STATISTIC", "").trim();
    }
}
