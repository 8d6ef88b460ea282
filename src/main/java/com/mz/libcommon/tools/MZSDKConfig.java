package com.mz.libcommon.tools;

import java.util.Properties;

/**
 * SDK 配置:assets 中的 mz_sdk_config(pid、gid、mid、p_mid、game_key、version、api_url、QUICK_LOGIN)。
 * 配置只读取一次,之后的 set 只改内存中的值
 */
public class MZSDKConfig {

    public static final String SDK_CONFIG = "mz_sdk_config";

    /** 覆盖 api_url 的系统属性,用于指向其它服务器 */
    public static final String API_URL_PROPERTY = "mz.api_url";

    private static Properties config;
    private static String QUICK_LOGIN;
    private static String ONECLICK_LOGIN;

    public static synchronized void loadConfig() {
        if (config == null) {
            config = LoadConfig.readAssetConfig(SDK_CONFIG);
            QUICK_LOGIN = get("QUICK_LOGIN");
            ONECLICK_LOGIN = "";
        }
    }

    private static String get(String key) {
        loadConfig();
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
        return System.getProperty(API_URL_PROPERTY, get("api_url"));
    }

    /**
     * @return 一键登录的业务 id;为空时不使用一键登录
     */
    public static String getQUICK_LOGIN() {
        loadConfig();
        return QUICK_LOGIN;
    }

    public static void setQUICK_LOGIN(String quickLogin) {
        loadConfig();
        QUICK_LOGIN = quickLogin == null ? "" : quickLogin;
    }

    public static void setONECLICK_LOGIN(String oneClickLogin) {
        loadConfig();
        ONECLICK_LOGIN = oneClickLogin == null ? "" : oneClickLogin;
    }
}
