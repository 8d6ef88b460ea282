package com.mz.channel.tools;

/**
 * 渠道弹窗使用与 SDK 相同的弹窗栈
 */
public class DialogStack extends com.mz.sdk.tools.DialogStack {
}
