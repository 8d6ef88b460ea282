/*
 * Two-outcome callback in which onSuccess receives the parsed result and onError receives a
 * message string.
 */
package com.mz.channel.interfaces;

public interface CallBack<T> extends com.mz.libcommon.interfaces.CallBack<T> {

    void onSuccess(T response);

    void onError(String response);
}
