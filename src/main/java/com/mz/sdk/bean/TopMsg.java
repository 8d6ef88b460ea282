package com.mz.sdk.bean;

public class TopMsg {

    /**
     * msg : json error
     * code : 1
     * data : {"back":2,"content":"土豆西红柿地瓜20221008221309432","state":1,"url":"https://www.baidu.com"}
     */

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        /**
         * back : 2
         * content : 土豆西红柿地瓜20221008221309432
         * state : 1
         * url : https://www.baidu.com
         */

        public int back;
        public String content;
        public int state;
        public String url;
    }
}
