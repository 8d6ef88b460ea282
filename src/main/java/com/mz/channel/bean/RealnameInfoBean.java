/*
 * Real-name lookup model with the same data fields as CheckIdCardBean in a different order, plus a
 * setter for data.
 */
package com.mz.channel.bean;

public class RealnameInfoBean extends BaseBean {

    public DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public boolean is_adult;
        public int age;
        public boolean is_auth;
        public int sex;
        public String id_number;
        public String real_name;
    }


}
