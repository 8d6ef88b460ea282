package com.mz.sdk.bean;

public class RealnameConfigBean extends BaseBean {

    /**
     * need_auth : true
     * msg : 您的账号尚未实名认证，请实名认证后继续游戏
     * delay : 0
     * heartbeat : false
     * enter_game : true
     */

    public DataBean data;

    public static class DataBean {
        public boolean need_auth;
        public String msg;
        public int delay;
        public boolean heartbeat;
        public boolean enter_game;
    }
}
