/*
 * Holds a user's profile as eight string fields and converts it to and from JSON text. toJson
 * writes seven of the fields, leaves out uid, and replaces null or empty values with an empty
 * string. parseUinfo builds a new instance from JSON, copying only the keys that are present. So
 * feeding a toJson result back to parseUinfo gives an object with a null uid and empty strings
 * where values had been null.
 */
package com.mz.sdk.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Uinfo {


    /**
     * uid : 111
     * uname : 111
     * password : 111
     * vname : vname
     * bind_info : bind_info
     * wechat : wechat
     * birth : birth
     */

    public String uid;
    public String uname;
    public String password;
    public String vname;
    public String bind_info;
    public String wechat;
    public String birth;
    public String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getBind_info() {
        return bind_info;
    }

    public void setBind_info(String bind_info) {
        this.bind_info = bind_info;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Every key is always written, so a missing value becomes "" rather than being dropped. A
     * JSONException is only printed, and whatever was added before it is still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uname", TextUtils.isEmpty(uname) ? "" : uname);
            jsonObject.put("vname", TextUtils.isEmpty(vname) ? "" : vname);
            jsonObject.put("bind_info", TextUtils.isEmpty(bind_info) ? "" : bind_info);
            jsonObject.put("wechat", TextUtils.isEmpty(wechat) ? "" : wechat);
            jsonObject.put("birth", TextUtils.isEmpty(birth) ? "" : birth);
            jsonObject.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
            jsonObject.put("password", TextUtils.isEmpty(password) ? "" : password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Ignores this object's own fields and returns a new Uinfo. A key missing from the JSON leaves
     * the matching field null. Android's getString coerces non-string values, so a numeric uid of
     * 111 becomes "111". If the text does not parse as a JSON object, the exception is printed and
     * null is returned, so callers must check for null.
     */
    public Uinfo parseUinfo(String uinfoJson) {
        Uinfo uinfo = new Uinfo();
        try {
            JSONObject jsonObject = new JSONObject(uinfoJson);
            if (jsonObject.has("uid")){
                String uid = jsonObject.getString("uid");
                uinfo.setUid(uid);
            }

            if (jsonObject.has("uname")){
                String uname = jsonObject.getString("uname");
                uinfo.setUname(uname);
            }

            if (jsonObject.has("vname")){
                String vname = jsonObject.getString("vname");
                uinfo.setVname(vname);

            }

            if (jsonObject.has("bind_info")){
                uinfo.setBind_info(jsonObject.getString("bind_info"));
            }

            if (jsonObject.has("mobile")){
                uinfo.setMobile(jsonObject.getString("mobile"));
            }

            if (jsonObject.has("wechat")){
                String wechat = jsonObject.getString("wechat");
                uinfo.setWechat(wechat);

            }

            if (jsonObject.has("birth")){
                String birth = jsonObject.getString("birth");
                uinfo.setBirth(birth);

            }

            if (jsonObject.has("password")){
                String password = jsonObject.getString("password");
                uinfo.setPassword(password);
            }

            return uinfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Leaves out uid, as toJson does, but includes password.
        return "Uinfo{" +
                "uname='" + uname + '\'' +
                ", password='" + password + '\'' +
                ", vname='" + vname + '\'' +
                ", bind_info='" + bind_info + '\'' +
                ", wechat='" + wechat + '\'' +
                ", birth='" + birth + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
