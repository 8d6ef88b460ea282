package com.mz.channel.bean;

/**
 * 悬浮球配置
 */
public class BallConfigBean extends BaseBean {
}
