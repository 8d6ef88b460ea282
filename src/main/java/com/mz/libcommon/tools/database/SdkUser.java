/*
 * Plain record of one stored account; its three fields match the columns of the sdk_user table and
 * may be null.
 */
package com.mz.libcommon.tools.database;

/**
 * 本机登录过的账号
 */
public class SdkUser {
    public String loginName;
    public String password;
    public String phone;

    public SdkUser() {
    }

    public SdkUser(String loginName, String password, String phone) {
        this.loginName = loginName;
        this.password = password;
        this.phone = phone;
    }
}
