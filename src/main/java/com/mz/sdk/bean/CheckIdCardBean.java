package com.mz.sdk.bean;

public class CheckIdCardBean extends BaseBean {


    /**
     * data : {"is_auth":true,"id_number":"test","real_name":"测试","sex":1,"age":12,"is_adult":false}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * is_auth : true
         * id_number : test
         * real_name : 测试
         * sex : 1
         * age : 12
         * is_adult : false
         */

        public boolean is_auth;
        public String id_number;
        public String real_name;
        public int sex;
        public int age;
        public boolean is_adult;
    }
}
