/*
 * Reply model whose data carries a username and password pair (uname, password).
 */
package com.mz.channel.bean;

public class RandomAccounBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String uname;
        public String password;
    }
}
