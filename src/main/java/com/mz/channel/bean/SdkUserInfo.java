package com.mz.channel.bean;

/**
 * SDK 用户信息
 */
public class SdkUserInfo {
}
