/*
 * Reply whose DataBean reports is_auth, an error_msg, a numeric auth_result, an enter_game flag,
 * an access token and optional heartbeat settings.
 */
package com.mz.sdk.bean;

public class RealnameInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * is_auth : false
         * error_msg : null
         * auth_result : 1
         * enter_game : true
         * access_token : null
         * heartbeat : null
         */

        public boolean is_auth;
        public String error_msg;
        public int auth_result;
        public boolean enter_game;
        public String access_token;
        /**
         * An object that may be null, as in the sample. Its step is held as a String, not a
         * number.
         */
        public HeartbeatBean heartbeat;

        public static class HeartbeatBean{
            public String step;
            public String url;

        }
    }
}
