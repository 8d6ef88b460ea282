/*
 * Reply carrying, in DataBean, an image URL, a link URL and back and state codes, with toString
 * output for logging.
 */
package com.mz.sdk.bean;

public class ExitGameBean extends BaseBean {


    public DataBean data;

    @Override
    public String toString() {
        // Prints only data, through DataBean's own toString, and leaves out code and msg.
        return "ExitGameBean{" +
                "data=" + data +
                '}';
    }
    public static class DataBean {
        /**
         * back : 0
         * state : 1
         */

        public String img;
        public String url;
        /**
         * Integer rather than int, so a value that is never set stays null instead of 0.
         */
        public Integer back;
        public Integer state;

        @Override
        public String toString() {
            return "DataBean{" +
                    "img='" + img + '\'' +
                    ", url='" + url + '\'' +
                    ", back=" + back +
                    ", state=" + state +
                    '}';
        }
    }
}
