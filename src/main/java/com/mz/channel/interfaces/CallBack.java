package com.mz.channel.interfaces;

public interface CallBack<T> {

    void onSuccess(T response);

    void onError(String response);
}
