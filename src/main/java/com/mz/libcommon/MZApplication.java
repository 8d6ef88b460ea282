/*
 * Application subclass that prepares the plugin named by MZ_SDK_PLUGIN in mz_plugin_config. It
 * then forwards the application's create, configuration and terminate events to the PluginUtils
 * singleton.
 */
package com.mz.libcommon;

import android.app.Application;
import android.content.res.Configuration;

import com.mz.libcommon.tools.LoadConfig;
import com.mz.libcommon.tools.PluginUtils;

/**
 * SDK 的 Application:按 mz_plugin_config 加载插件,并把应用的生命周期交给插件
 */
public class MZApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtils plugins = PluginUtils.getInstance();
        // The plugin is prepared before the attach and create callbacks that follow, and those two
        // are forwarded in this order.
        plugins.preparePlugin(LoadConfig.getMZ_SDK_PLUGIN());
        plugins.onAttachBaseContext(this, getBaseContext());
        plugins.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginUtils.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        // The plugin hears about termination before the framework's own onTerminate runs.
        PluginUtils.getInstance().onTerminate(this);
        super.onTerminate();
    }
}
