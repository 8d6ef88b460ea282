/*
 * Contract for the optional statistics plugin whose class name is read from
 * XH_STA_GLOBAL_STATISTIC in mz_plugin_config. It covers an application-level init, activity
 * lifecycle hooks, a device activation event and a payment report.
 */
package com.mz.libcommon.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 通用统计插件接口,插件类名在 mz_plugin_config 中配置
 */
public interface IStatistics {

    void initOnApplication(Application application);

    /**
     * Unlike the other lifecycle hooks, this one receives no Context.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    /**
     * 设备激活(初始化)成功
     */
    void onDeviceSuccessfully(Context context);

    /**
     * 支付成功上报
     */
    void setPayment(String orderNo, String payType, String currency, float amount);
}
