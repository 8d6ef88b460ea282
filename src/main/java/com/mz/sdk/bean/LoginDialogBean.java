/*
 * Reply carrying a URL with back, interval and state integers in DataBean, beside the inherited
 * code and msg.
 */
package com.mz.sdk.bean;

public class LoginDialogBean extends BaseBean {


    public DataBean data;


    public static class DataBean {
        /**
         * back : 0
         * interval : 0
         * state : 1
         */

        public String url;
        public int back;
        public int interval;
        public int state;
    }
}
