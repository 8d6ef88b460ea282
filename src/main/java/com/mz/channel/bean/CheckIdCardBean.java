/*
 * Holds the parsed result of an identity card check: adulthood, age, sex, authentication status,
 * real name and ID number.
 */
package com.mz.channel.bean;

public class CheckIdCardBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public boolean is_adult;
        public int age;
        public int sex;
        public boolean is_auth;
        public String real_name;
        public String id_number;
    }
}
