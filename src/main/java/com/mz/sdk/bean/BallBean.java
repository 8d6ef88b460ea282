/*
 * Holds a parsed floating-ball reply: code and msg, plus a DataBean with ids, three image URLs,
 * display, state and type values, and a list of ConfBean menu entries.
 */
package com.mz.sdk.bean;

import java.util.List;

public class BallBean {

    /**
     * msg : success
     * code : 0
     */

    public int code;
    public DataBean data;
    public String msg;


    public static class DataBean {
        /**
         * id : 6
         * pid : 1
         * gid : 1
         * display : 1
         * state : 1
         * type : 1
         */

        public int id;
        public int pid;
        public int gid;
        public String full_img;
        public String left_img;
        public String right_img;
        public int display;
        public int state;
        public int type;
        /**
         * Each entry carries its own sort and display values; nothing in this class orders or
         * filters the list.
         */
        public List<ConfBean> conf;


        public static class ConfBean {
            /**
             * flag : ON
             * sort : 1
             * display : 0
             * icon_url : null
             * desc : 福利中心
             */

            public String flag;
            public int sort;
            public int display;
            /**
             * Typed as Object, so it takes whatever the parser yields for this key, including null
             * as in the sample.
             */
            public Object icon_url;
            public String desc;
            public String url;

        }
    }
}
