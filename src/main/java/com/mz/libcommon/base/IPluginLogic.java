/*
 * Contract for an SDK plugin. It covers application-level callbacks, per-activity lifecycle
 * callbacks, account actions, payment, role reporting and listener registration. Login, logout,
 * payment and exit outcomes are delivered through listener objects registered with the four set
 * methods, not through return values. init instead receives its listener as an argument. Only the
 * pid, gid and OAID getters return data directly.
 */
package com.mz.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;

/**
 * SDK 插件的统一接口:生命周期、登录、支付、角色与退出
 */
public interface IPluginLogic {

    void onApplicationCreate(Application context);

    void onAttachBaseContext(Application application, Context context);

    void onTerminate(Application context);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Activity-level configuration change. It is separate from the application-level overload
     * above, which takes only the new Configuration.
     */
    void onConfigurationChanged(Context context, Configuration configuration);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the other activity callbacks, this one receives no Context.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void init(Context context, IInitListener listener);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, OrderInfo info, RoleInfo roleInfo);

    /**
     * The role-reporting methods require an Activity, while login, logout and pay accept any
     * Context.
     */
    void enterGame(Activity context, RoleInfo roleInfo);

    void createNewRole(Activity context, RoleInfo roleInfo);

    void roleLevelUp(Activity context, RoleInfo roleInfo);

    void exitGame();

    String getPid();

    String getGid();

    String getOAID();

    void setLoginListener(ILoginListener listener);

    void setLogoutListener(ILogoutListener listener);

    void setPayListener(IPayListener listener);

    void setExitListener(IExitListener listener);
}
