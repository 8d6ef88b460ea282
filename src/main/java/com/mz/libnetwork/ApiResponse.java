package com.mz.libnetwork;

/**
 * 接口应答:成功时 body 为解析后的对象,失败时 message 为原因
 */
public class ApiResponse<T> {
    public T body;
    public String message;
}
