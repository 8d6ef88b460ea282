/*
 * Real-name settings reply. Its data gives a delay, a message to show, and the enter_game and
 * need_auth flags, as in the sample below.
 */
package com.mz.channel.bean;

public class RealnameConfigBean extends BaseBean {

    /**
     * data : {"delay":0,"msg":"你还未进行实名认证。根据国家相关法规规定，为了您能正常进入游戏，请您进行实名认证。","enter_game":true,"need_auth":true}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * delay : 0
         * msg : 你还未进行实名认证。根据国家相关法规规定，为了您能正常进入游戏，请您进行实名认证。
         * enter_game : true
         * need_auth : true
         */

        public int delay;
        public String msg;
        public boolean enter_game;
        public boolean need_auth;
    }
}
