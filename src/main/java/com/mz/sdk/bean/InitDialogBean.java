/*
 * Reply carrying a URL with back and state integers in DataBean, beside the inherited code and
 * msg.
 */
package com.mz.sdk.bean;

public class InitDialogBean extends BaseBean {


    public DataBean data;


    public static class DataBean {
        /**
         * back : 2
         * state : 0
         */

        public String url;
        public int back;
        public int state;
    }
}
