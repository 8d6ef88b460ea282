/*
 * Code and message fields shared by answers such as IdAuthPping; HttpApi.post reads code through
 * this type for login answers.
 */
package com.mz.sdk.bean;

/**
 * 接口应答的公共部分:code(200 为成功)与 msg
 */
public class BaseBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + msg;
    }
}
