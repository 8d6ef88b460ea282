/*
 * Answer to the minor's online heartbeat; SDKManager.setIdAuthPping copies its enter_game into the
 * duration state.
 */
package com.mz.sdk.bean;

/**
 * 未成年人在线时长心跳的应答
 */
public class IdAuthPping extends BaseBean {
    public DataBean data;

    public static class DataBean {
        /** 是否还可以继续游戏 */
        public boolean enter_game;
        /** 不可继续游戏时的提示 */
        public String msg;
    }
}
