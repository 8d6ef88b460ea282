package com.mz.libnetwork;

import android.text.TextUtils;

import com.mz.libcommon.tools.MZSDKConfig;

import java.util.Map;

/**
 * 接口服务:保存接口地址,创建请求
 */
public class ApiService {

    private static String sBaseUrl;
    private static Map<String, String> sHeaders;

    /**
     * @param baseUrl 默认接口地址;SDK 配置中的 api_url 可指定另一个
     * @param headers 每个请求都带的请求头,可为 null
     */
    public static void init(String baseUrl, Map<String, String> headers) {
        String configured = MZSDKConfig.getApiUrl();
        sBaseUrl = TextUtils.isEmpty(configured) ? baseUrl : configured;
        sHeaders = headers;
    }

    /**
     * @param path 接口路径,接在接口地址之后
     */
    public static Request post(String path) {
        return new Request(sBaseUrl + path, sHeaders);
    }
}
