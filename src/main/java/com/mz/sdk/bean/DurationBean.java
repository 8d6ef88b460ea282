/*
 * Reply whose only payload is the enter_game flag in DataBean, beside the inherited code and msg.
 */
package com.mz.sdk.bean;

public class DurationBean extends BaseBean {


    /**
     * data : {"enter_game":false}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * enter_game : false
         */

        public boolean enter_game;
    }
}
