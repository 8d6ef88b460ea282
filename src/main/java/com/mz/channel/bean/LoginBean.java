/*
 * Login reply model. Its data carries identifiers, an access token, flags, a bind_info list and an
 * encoded uinfo string that getUinfoJson turns back into text.
 */
package com.mz.channel.bean;

import com.mz.channel.tools.ChannelConfig;
import com.mz.libcommon.tools.encrypt.EncryptUtils;

import java.util.List;

public class LoginBean extends BaseBean {

    public DataBean data;


    public static class DataBean {

        public String mid;
        public String access_token;
        public boolean device;
        public String uinfo;
        public int type;
        public String p_uid;
        public String p_mid;
        public List<?> bind_info;

        /**
         * Decodes uinfo with EncryptUtils.decodeString, using the key from
         * ChannelConfig.getXhGameKey(). Decoding is redone on every call, and nothing is cached.
         */
        public String getUinfoJson() {
            return EncryptUtils.decodeString(uinfo, ChannelConfig.getXhGameKey());
        }

    }

}
