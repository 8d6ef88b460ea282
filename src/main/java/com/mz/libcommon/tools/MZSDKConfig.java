/*
 * Lazily loads mz_sdk_config and returns trimmed values, with an empty string for any missing key.
 * QUICK_LOGIN and ONECLICK_LOGIN live in their own static fields so they can be changed in memory.
 * loadConfig resets QUICK_LOGIN to the file value and ONECLICK_LOGIN to empty. Every accessor goes
 * through ensureLoaded, so the file is read on first use even if loadConfig was never called.
 */
package com.mz.libcommon.tools;

import java.util.Properties;

/**
 * SDK 配置:assets 中的 mz_sdk_config(pid、gid、mid、p_mid、game_key、version、api_url、QUICK_LOGIN)。
 * set 只改内存中的值,loadConfig 时恢复
 */
public class MZSDKConfig {

    public static final String SDK_CONFIG = "mz_sdk_config";

    /** 覆盖 api_url 的系统属性,用于指向其它服务器 */
    public static final String API_URL_PROPERTY = "mz.api_url";

    private static Properties config;
    private static String QUICK_LOGIN;
    private static String ONECLICK_LOGIN;

    /**
     * 读取配置文件,内存中修改过的值恢复为配置的值
     */
    public static synchronized void loadConfig() {
        config = LoadConfig.readAssetConfig(SDK_CONFIG);
        QUICK_LOGIN = get("QUICK_LOGIN");
        // ONECLICK_LOGIN never comes from the file; it only holds a value set at runtime.
        ONECLICK_LOGIN = "";
    }

    private static synchronized void ensureLoaded() {
        if (config == null) {
            // loadConfig is also synchronized on the class, so this nested call re-enters the lock
            // it already holds.
            loadConfig();
        }
    }

    private static String get(String key) {
        ensureLoaded();
        return config.getProperty(key, "").trim();
    }

    public static String getXhPid() {
        return get("pid");
    }

    public static String getXhGid() {
        return get("gid");
    }

    public static String getXhPMid() {
        return get("p_mid");
    }

    public static String getXhMid() {
        return get("mid");
    }

    public static String getXhGameKey() {
        return get("game_key");
    }

    public static String getVersion() {
        return get("version");
    }

    /**
     * @return 接口地址:系统属性 mz.api_url,其次配置中的 api_url;都没有时为空字符串
     */
    public static String getApiUrl() {
        // The system property wins whenever it is set, even to an empty string. get("api_url") is
        // evaluated first either way, so this call also loads the config.
        return System.getProperty(API_URL_PROPERTY, get("api_url"));
    }

    /**
     * @return 一键登录的业务 id;为空时不使用一键登录
     */
    public static String getQUICK_LOGIN() {
        ensureLoaded();
        return QUICK_LOGIN;
    }

    public static void setQUICK_LOGIN(String quickLogin) {
        ensureLoaded();
        // null is stored as an empty string, so the getter never returns null after a set.
        QUICK_LOGIN = quickLogin == null ? "" : quickLogin;
    }

    /**
     * @return 一键登录取得的运营商凭证;为空时手机登录使用验证码
     */
    public static String getONECLICK_LOGIN() {
        ensureLoaded();
        return ONECLICK_LOGIN;
    }

    public static void setONECLICK_LOGIN(String oneClickLogin) {
        ensureLoaded();
        ONECLICK_LOGIN = oneClickLogin == null ? "" : oneClickLogin;
    }
}
