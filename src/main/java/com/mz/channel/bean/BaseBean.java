package com.mz.channel.bean;

/**
 * 渠道接口应答的公共部分,与 SDK 的相同
 */
public class BaseBean extends com.mz.sdk.bean.BaseBean {
}
