/*
 * Public SDK entry point, created lazily as a singleton. logout is passed straight to the
 * PluginUtils instance.
 */
package com.mz.libcommon.api;

import android.content.Context;

import com.mz.libcommon.tools.PluginUtils;

/**
 * SDK 对外入口,调用交给已加载的插件
 */
public class MZImp {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MZImp instance;

    public static MZImp getInstance() {
        if (instance == null) {
            synchronized (MZImp.class) {
                if (instance == null) {
                    instance = new MZImp();
                }
            }
        }
        return instance;
    }

    public void logout(Context context) {
        PluginUtils.getInstance().logout(context);
    }
}
