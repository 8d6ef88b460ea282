/*
 * Generic request callback: onSuccess receives the parsed response and onError receives a message.
 */
package com.mz.libcommon.interfaces;

/**
 * 网络请求回调
 */
public interface CallBack<T> {
    void onSuccess(T response);

    void onError(String msg);
}
