package com.mz.libnetwork;

/**
 * 请求回调,在请求线程中调用;应答 JSON 解析为类型参数 T
 */
public abstract class JsonCallback<T> {

    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(ApiResponse<T> response) {
    }
}
