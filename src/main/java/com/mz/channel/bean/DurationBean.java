/*
 * Reply model whose data object carries only the enter_game boolean, matching the sample shape in
 * the field comment.
 */
package com.mz.channel.bean;

public class DurationBean extends BaseBean {

    /**
     * data : {"enter_game":true}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * enter_game : true
         */

        public boolean enter_game;
    }
}
