/*
 * Payment outcome. Success and failure carry the order number, while cancel carries only a
 * message.
 */
package com.mz.libcommon.listener;

/**
 * 支付回调
 */
public interface IPayListener {
    void onSuccess(String msg, String orderNo);

    void onFailed(String msg, String orderNo);

    void onCancel(String msg);
}
