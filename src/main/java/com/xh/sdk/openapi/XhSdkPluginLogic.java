package com.xh.sdk.openapi;

import com.mz.sdk.openapi.BasePluginLogic;

/**
 * SDK 自有的插件,渠道层按类名加载;逻辑在 BasePluginLogic 中
 */
public class XhSdkPluginLogic extends BasePluginLogic {
}
