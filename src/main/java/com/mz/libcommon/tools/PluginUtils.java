/*
 * Keeps one lazily created PluginUtils and passes app and activity lifecycle callbacks and SDK
 * calls (init, login, pay, role events, listeners) to a plugin implementation named at runtime.
 * preparePlugin must run first: until it succeeds, iPluginLogic is null, each forwarding method
 * does nothing, and the id getters return "". A second, optional statistics plugin gets
 * application create and the activity lifecycle from onCreate to onDestroy. It is always called
 * after the main plugin.
 */
package com.mz.libcommon.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;

public class PluginUtils implements IPluginLogic {

    /**
     * Set by preparePlugin from the configured plugin name. It stays null before that or when the
     * factory returns null, and every method below checks it before forwarding.
     */
    public IPluginLogic iPluginLogic;
    /**
     * Holds the instance that getInstance creates; it is public static, so it can also be read or
     * replaced directly.
     */
    public static PluginUtils pluginUtils;
    /**
     * Only assigned when the main plugin loaded and the config names a statistics plugin, so it
     * can be null while iPluginLogic is set.
     */
    public IStatistics iStatistics;//通用型的统计

    /**
     * Checks for null once without the lock and once inside it. Calls after the first skip
     * locking, and two threads racing on the first call still create only one instance. The MZImp
     * class object serves as the lock.
     */
    public static PluginUtils getInstance() {
        if (pluginUtils == null) {
            synchronized (MZImp.class) {
                if (pluginUtils == null) {
                    pluginUtils = new PluginUtils();
                }
            }
        }
        return pluginUtils;
    }

    public IPluginLogic getiPluginLogic() {
        return iPluginLogic;
    }

    public IStatistics getiStatistics() {
        return iStatistics;
    }

    /**
     * 根据插件名确定使用的插件类，并按配置加载通用统计插件
     */
    public void preparePlugin(String MZ_SDK_PLUGIN) {
        // The factory builds an object from the configured name, and the cast turns a wrong type
        // into a ClassCastException rather than a null.
        iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam(MZ_SDK_PLUGIN);
        if (iPluginLogic == null) {
            LogUtil.e("找不到插件模块！ 请检查mz_plugin_config， MZ_SDK_PLUGIN 是否配置正确！！！！！");
            // Returning here skips the statistics setup as well, so no statistics plugin is loaded
            // without a main plugin.
            return;
        }
        // An empty or null config value means no statistics plugin, and iStatistics keeps its
        // earlier value.
        if (!TextUtils.isEmpty(LoadConfig.getXh_sta_global_statistic())) {
            String xh_sta_global_statistic = LoadConfig.getXh_sta_global_statistic();
            iStatistics = (IStatistics) IPluginFactory.newPluginNoParam(xh_sta_global_statistic);
        }
    }

    @Override
    public void onApplicationCreate(Application context) {
        if (iPluginLogic != null) {
            iPluginLogic.onApplicationCreate(context);
        }
        // The statistics plugin is started after the main plugin's application setup.
        if (iStatistics != null) iStatistics.initOnApplication(context);
    }

    public void onAttachBaseContext(Application application, Context context) {
        if (iPluginLogic != null) {
            iPluginLogic.onAttachBaseContext(application, context);
        }
    }

    public void onTerminate(Application context) {
        if (iPluginLogic != null) {
            iPluginLogic.onTerminate(context);
        }
    }

    /**
     * This overload takes only the Configuration, while the one further down also passes a
     * Context. Both forward to the matching plugin method.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (iPluginLogic != null) {
            iPluginLogic.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (iPluginLogic != null) {
            iPluginLogic.onCreate(context, savedInstanceState);
        }
        // Statistics receives only the saved-state bundle, not the Context.
        if (iStatistics != null) iStatistics.onCreate(savedInstanceState);
    }

    public void onStart(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onStart(_context);
        }
        if (iStatistics != null) iStatistics.onStart(_context);
    }

    public void onRestart(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onRestart(_context);
        }
        if (iStatistics != null) iStatistics.onRestart(_context);
    }

    public void onResume(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onResume(_context);
        }
        if (iStatistics != null) iStatistics.onResume(_context);
    }

    public void onPause(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onPause(_context);
        }
        if (iStatistics != null) iStatistics.onPause(_context);
    }

    public void onStop(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onStop(_context);
        }
        if (iStatistics != null) iStatistics.onStop(_context);
    }

    public void onDestroy(Context _context) {
        if (iPluginLogic != null) {
            iPluginLogic.onDestroy(_context);
        }
        // Like the other lifecycle methods, the main plugin is destroyed before the statistics
        // plugin.
        if (iStatistics != null) iStatistics.onDestroy(_context);
    }

    public void onNewIntent(Context context, Intent intent) {
        if (iPluginLogic != null) {
            iPluginLogic.onNewIntent(context, intent);
        }
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        if (iPluginLogic != null) {
            iPluginLogic.onSaveInstanceState(context, outState);
        }
    }

    public void onConfigurationChanged(Context context,
                                       Configuration configuration) {
        if (iPluginLogic != null) {
            iPluginLogic.onConfigurationChanged(context, configuration);
        }
    }

    public void onActivityResult(Context context, int requestCode,
                                 int resultCode, Intent data) {
        if (iPluginLogic != null) {
            iPluginLogic.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Permission results are forwarded unchanged to the plugin, with no Context, and are not sent
     * to statistics.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (iPluginLogic != null) {
            iPluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void init(Context context, IInitListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.init(context, listener);
        }
    }

    public void login(Context context) {
        if (iPluginLogic != null) {
            iPluginLogic.login(context);
        }
    }

    public void logout(Context context) {
        if (iPluginLogic != null) {
            iPluginLogic.logout(context);
        }
    }

    /**
     * Order and role data go to the plugin as given. The result is reported through whatever
     * IPayListener was registered with setPayListener.
     */
    public void pay(Context context, OrderInfo info, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.pay(context, info, roleInfo);
        }
    }

    public void enterGame(Activity context, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.enterGame(context, roleInfo);
        }
    }

    public void createNewRole(Activity context, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.createNewRole(context, roleInfo);
        }
    }

    public void roleLevelUp(Activity context, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.roleLevelUp(context, roleInfo);
        }
    }

    public void exitGame() {
        if (iPluginLogic != null) {
            iPluginLogic.exitGame();
        }
    }

    /**
     * Listeners set before preparePlugin are dropped, not kept for later, because there is no
     * plugin to hold them yet.
     */
    public void setLoginListener(ILoginListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.setLoginListener(listener);
        }
    }

    public void setLogoutListener(ILogoutListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.setLogoutListener(listener);
        }
    }

    public void setPayListener(IPayListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.setPayListener(listener);
        }
    }

    public void setExitListener(IExitListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.setExitListener(listener);
        }
    }

    /**
     * Returns "" instead of null while no plugin is loaded. The same holds for getGid and getOAID.
     */
    public String getPid() {
        if (iPluginLogic != null) {
            return iPluginLogic.getPid();
        }
        return "";
    }

    public String getGid() {
        if (iPluginLogic != null) {
            return iPluginLogic.getGid();
        }
        return "";
    }

    @Override
    public String getOAID() {
        if (iPluginLogic != null) {
            return iPluginLogic.getOAID();
        }
        return "";
    }

}
