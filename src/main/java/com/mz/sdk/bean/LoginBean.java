/*
 * Maps the login reply. DataBean holds the access token, an encoded uinfo string, the is_reg flag
 * and a nested BallBean with ball images, display settings and ConfBean menu entries. getUinfoJson
 * turns the encoded uinfo into readable text using the game key from MZSDKConfig.
 */
package com.mz.sdk.bean;

import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.encrypt.EncryptUtils;

import java.util.List;

public class LoginBean extends BaseBean {


    public DataBean data;

    public static class DataBean {
        /**
         * is_reg : true
         */

        public String access_token;
        public String uinfo;
        public boolean is_reg;
        public BallBean ball;


        /**
         * Decodes on every call with the key MZSDKConfig returns at that moment. Nothing is
         * cached, so a change of key between calls changes the result.
         */
        public String getUinfoJson() {
            return EncryptUtils.decodeString(uinfo, MZSDKConfig.getXhGameKey());
        }

        /**
         * This BallBean is distinct from com.mz.sdk.bean.BallBean. Here gid is a String, and url,
         * is_red and red_version are added. Its ConfBean also adds a red flag and types icon_url
         * as String rather than Object.
         */
        public static class BallBean {
            /**
             * id : 3
             * pid : 2
             * gid : 13
             * display : 1
             * state : 1
             * type : 1
             * is_red : false
             * red_version : 2
             */

            public int id;
            public int pid;
            public String gid;
            public String full_img;
            public String left_img;
            public String right_img;
            public int display;
            public int state;
            public int type;
            public String url;
            public boolean is_red;
            public int red_version;
            public List<ConfBean> conf;

            public static class ConfBean {
                /**
                 * display : 0
                 * flag : ON
                 * desc : 兑换余额
                 * red : true
                 * sort : 1
                 * icon_url :
                 */

                public int display;
                public String flag;
                public String desc;
                public String url;
                public boolean red;
                public int sort;
                public String icon_url;
            }
        }
    }
}
