/*
 * Response that says whether a role may enter the game, read from data.enter.
 */
package com.mz.channel.bean;

/**
 * 检测角色能否进入游戏的应答
 */
public class CheckEnterGameBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public boolean enter;
    }
}
