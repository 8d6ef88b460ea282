// Stand-in for the analytics plug-in (named in mz_plugin_config): it records each call it gets.
package com.mz.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mz.libcommon.base.IStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Appends to one synchronized static list that all instances share and that is never cleared here;
 * setPayment keeps only the order number and amount, ignoring payType and currency.
 */
public class StatisticsPlugin implements IStatistics {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void initOnApplication(Application application) {
        calls.add("initOnApplication");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        calls.add("onCreate");
    }

    @Override
    public void onStart(Context context) {
        calls.add("onStart");
    }

    @Override
    public void onRestart(Context context) {
        calls.add("onRestart");
    }

    @Override
    public void onResume(Context context) {
        calls.add("onResume");
    }

    @Override
    public void onPause(Context context) {
        calls.add("onPause");
    }

    @Override
    public void onStop(Context context) {
        calls.add("onStop");
    }

    @Override
    public void onDestroy(Context context) {
        calls.add("onDestroy");
    }

    @Override
    public void onDeviceSuccessfully(Context context) {
        calls.add("onDeviceSuccessfully");
    }

    @Override
    public void setPayment(String orderNo, String payType, String currency, float amount) {
        calls.add("setPayment " + orderNo + " " + amount);
    }
}
