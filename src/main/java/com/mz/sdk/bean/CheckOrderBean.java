/*
 * Reply for an order check that adds to the inherited code and msg a DataBean with a URL, play and
 * delivery integers and a float amount.
 */
package com.mz.sdk.bean;

public class CheckOrderBean extends BaseBean {


    public DataBean data;

    @Override
    public String toString() {
        // DataBean does not override toString, so data prints as its class name and hash only.
        return "CheckOrderBean{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean {
        /**
         * play : 0
         * delivery : 0
         * amt : 0.22
         */

        public String url;
        public int play;
        public int delivery;
        public float amt;

    }
}
