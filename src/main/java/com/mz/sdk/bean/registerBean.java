/*
 * Reply holding a DataBean in dataX with an access token, a uinfo string and an is_reg flag, all
 * exposed through getters and setters.
 */
package com.mz.sdk.bean;

public class registerBean extends BaseBean {

    /**
     * code : 0
     * msg : success
     */

    public DataBean dataX;

    /**
     * The field is named dataX, not data. A parser that matches JSON keys to field names fills it
     * only from a dataX key.
     */
    public DataBean getDataX() {
        return dataX;
    }

    public void setDataX(DataBean dataX) {
        this.dataX = dataX;
    }

    /**
     * Has the same three keys as LoginBean.DataBean, but is_reg is a Boolean object. It is null
     * when never set, rather than false.
     */
    public static class DataBean {
        public String access_token;
        public String uinfo;
        public Boolean is_reg;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUinfo() {
            return uinfo;
        }

        public void setUinfo(String uinfo) {
            this.uinfo = uinfo;
        }

        public Boolean getIs_reg() {
            return is_reg;
        }

        public void setIs_reg(Boolean is_reg) {
            this.is_reg = is_reg;
        }
    }
}
