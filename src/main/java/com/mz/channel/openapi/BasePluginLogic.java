/*
 * Base class for a channel's SDK glue. Most lifecycle and SDK calls go both to abstract channel
 * hooks, which a subclass implements, and to an optional secondary plugin. After init succeeds, a
 * shared static Device is read from SDKManager. Its login flag decides whether init, login, logout
 * and exit go to the plugin or to the channel. A successful payment response may replace that
 * Device, and its play flag routes the payment. onApplicationCreate must run first, because it
 * loads config, sets up the API client and database, and creates the plugin.
 */
package com.mz.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.mz.channel.SDKManager;
import com.mz.channel.bean.BaseBean;
import com.mz.sdk.bean.Device;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.interfaces.CallBack;
import com.mz.channel.tools.ChannelConfig;
import com.mz.channel.tools.HttpApi;
import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.IPluginFactory;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.libcommon.tools.database.DatabaseUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.libnetwork.ApiService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * In lifecycle callbacks the channel hook runs before the plugin. For role events the plugin goes
 * first, then the role is stored and posted, then the channel hook runs.
 */
public abstract class BasePluginLogic implements IPluginLogic {

    /**
     * Assigned only in onApplicationCreate and may still be null afterwards, so every use checks
     * it first.
     */
    private IPluginLogic iPluginLogic;

    private InitBean mInitBean;

    @Override
    public void onApplicationCreate(Application context) {
        ChannelConfig.loadConfig();//载入配置文件

        ApiService.init("https://api.gamesdk.example", null);

        DatabaseUtils.initHelper(context, SDKConstants.USER_DATA_BASE);

        // The channel hook runs before the plugin is created, so iPluginLogic is still null during
        // onChannelApplicationCreate.
        onChannelApplicationCreate(context);//调用渠道初始化方法

        iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam("com.xh.sdk.openapi.XhSdkPluginLogic");

        if (null != iPluginLogic) {
            // 调用插件的applicationCreate方法
            iPluginLogic.onApplicationCreate(context);
        }

    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }


    @Override
    public void onTerminate(Application context) {

    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

        // The cast means the context given to onCreate, onStart, onRestart and onResume must be an
        // Activity, or a ClassCastException is thrown. The stored activity later runs the plugin's
        // login on its UI thread.
        SDKManager.getInstance().setGameActivity((Activity) context);

        onChannelCreate(context, savedInstanceState);//渠道初始化

        if (null != iPluginLogic) {
            iPluginLogic.onCreate(context, savedInstanceState);
        }
    }

    @Override
    public void onStart(Context context) {

        SDKManager.getInstance().setGameActivity((Activity) context);

        onChannelStart(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onStart(context);
        }
    }

    @Override
    public void onRestart(Context context) {

        SDKManager.getInstance().setGameActivity((Activity) context);

        onChannelRestart(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onRestart(context);
        }
    }

    @Override
    public void onResume(Context context) {

        SDKManager.getInstance().setGameActivity((Activity) context);

        onChannelResume(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {

        // Unlike onCreate through onResume, onPause, onStop and onDestroy leave the stored game
        // activity unchanged.
        onChannelPause(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onPause(context);
        }
    }

    @Override
    public void onStop(Context context) {

        onChannelStop(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onStop(context);
        }
    }

    @Override
    public void onDestroy(Context context) {

        onChannelDestroy(context);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onDestroy(context);
        }
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

        onChannelNewIntent(context, intent);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onNewIntent(context, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

        onChannelSaveInstanceState(context, outState);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onSaveInstanceState(context, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

        onChannelConfigurationChanged(context, newConfig);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onConfigurationChanged(context, newConfig);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

        onChannelActivityResult(context, requestCode, resultCode, data);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        onChannelRequestPermissionsResult(requestCode, permissions, grantResults);//渠道

        if (null != iPluginLogic) {
            iPluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void init(Context context, IInitListener iInitListener) {
        // The listener is stored in SDKManager before the request, so both paths can reach it
        // later.
        SDKManager.getInstance().setiInitListener(iInitListener);
        //读取配置
        ChannelConfig.loadConfig();

        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();

        doInit(context, iInitListener);

        // This statistics hook does not depend on doInit's outcome, so it fires whether init
        // succeeds or fails.
        if (null != iStatistics) {
            iStatistics.onDeviceSuccessfully(context);
        }
    }

    private void doInit(final Context context, final IInitListener iInitListener) {

        // Sends the init request. Only a non-null response whose code equals
        // SDKConstants.Codes.success counts as success; anything else is reported as a failure
        // with the response message.
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean response) {

                // With no listener, a success response is ignored entirely: mInitBean and device
                // stay unset and neither the plugin nor the channel is initialised.
                if (iInitListener != null) {

                    if (response != null && response.getCode() == SDKConstants.Codes.success) {

                        // This is the only place OAID registration is attempted, so it needs a
                        // successful init.
                        isInitOaid(context);

                        mInitBean = response;
                        HttpApi.deviceLog();

                        // Fills the static device that login, logout and exitGame later read.
                        device = SDKManager.getInstance().getDevice();

                        // If device.login is set but no plugin exists, init falls through to the
                        // channel.
                        if (device != null && device.login && iPluginLogic != null) {

                            iPluginLogic.init(context, iInitListener);
                        } else {

                            initChannel(context, iInitListener);
                        }
                    } else {

                        // A null response gives the listener a null message.
                        iInitListener.onInitFailed(response == null ? null : response.getMsg());
                    }

                }
            }

            @Override
            public void onError(String response) {

                // The toast is shown before the listener hears of the failure.
                networkConnectionFailed(context);
                if (iInitListener != null) {
                    iInitListener.onInitFailed(response);
                }
            }
        });
    }

    private Context loginContext;
    /**
     * Static, so it is shared by every instance. It is set in doInit from SDKManager and may be
     * replaced in pay by the Device decoded from the order response.
     */
    private static Device device;

    @Override
    public void login(final Context context) {
        LogUtil.openLog(getClass().getName() + " login: " + device);

        SDKManager.getInstance().setGameActivity((Activity) context);

        // Before a successful init, device is null, so login goes to the channel.
        if (device == null || !device.login) {

            loginChannel(context);
        } else {

            // When device.login is set but there is no plugin, this method calls nothing.
            if (iPluginLogic != null) {

                // runOnUiThread runs the task at once if already on the UI thread and otherwise
                // posts it. The log line below is written when that call returns, not when the
                // plugin login finishes.
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iPluginLogic.login(context);
                    }
                });
                LogUtil.openLog(getClass().getName() + " iPluginLogic.login(context) ");
            }
        }
    }

    /**
     * Sends the given channel login parameters to the server through HttpApi.channelLogin.
     * Synchronized on this instance, so only one such call starts at a time; the callback is not
     * covered by the lock.
     */
    public synchronized void xhLogin(CallBack callBack,HashMap<String, Object> channelParam) {
        HttpApi.channelLogin(callBack, channelParam);
    }

    /**
     * Holds the context of the latest logout call, which is passed to logoutChannel.
     */
    private Context logoutContext;

    @Override
    public void logout(Context context) {

        logoutContext = context;

        // On the plugin path the SDKManager login flag is left as it is; on the channel path it is
        // cleared.
        if (device != null && device.login) {

            if (iPluginLogic != null) {
                iPluginLogic.logout(context);
            }
        } else {
            ILogoutListener iLogoutListener = SDKManager.getInstance().getLogoutListener();
            // The login flag is cleared whether or not a logout listener exists. logoutChannel
            // runs only when one is registered.
            SDKManager.getInstance().setLogin(false);

            if (iLogoutListener != null) {

                logoutChannel(logoutContext, iLogoutListener);
            }
        }
    }

    @Override
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo param) {

        // The order is stored in SDKManager before the request is made.
        SDKManager.getInstance().setOrderInfo(orderInfo);

        HttpApi.payOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {

                if (response.code == SDKConstants.Codes.success) {
                    // When the response carries a device string, it is decrypted with the game key
                    // and parsed as JSON into Device. This replaces the static device, which also
                    // changes later login, logout and exit routing. An empty string keeps the
                    // previous device.
                    if (!TextUtils.isEmpty(response.data.device)) {
                        String deviceStr = EncryptUtils.decodeString(response.data.device, ChannelConfig.getXhGameKey());
                        LogUtil.openLog("pay device: " + deviceStr);
                        device = JSONObject.parseObject(deviceStr, Device.class);
                    }

                    // The play flag routes the payment. When it is set but there is no plugin,
                    // nothing further happens here.
                    if (device != null && device.play) {
                        if (null != iPluginLogic) {
                            iPluginLogic.pay(context, orderInfo, param);
                        }
                    } else {

                        // The channel receives the server's order response rather than the
                        // caller's OrderInfo.
                        payChannel(context, response);
                    }
                } else if (SDKManager.getInstance().getPayListener() != null) {
                    // Failures pass the server message and an empty second argument.
                    SDKManager.getInstance().getPayListener().onFailed(response.msg, "");
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed(context);
                if (SDKManager.getInstance().getPayListener() != null) {
                    SDKManager.getInstance().getPayListener().onFailed(response, "");
                }
            }
        });
    }

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        // The plugin hears of the event first. The role is then stored in SDKManager, posted to
        // the server and passed to the channel hook. createNewRole and roleLevelUp follow the same
        // order.
        if (iPluginLogic != null) {
            iPluginLogic.enterGame(activity, roleInfo);
        }

        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);

        channeEnterGame(activity, roleInfo);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.createNewRole(activity, roleInfo);
        }
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);

        channeCreateNewRole(activity, roleInfo);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.roleLevelUp(activity, roleInfo);
        }
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);

        channeRoleLevelUp(activity, roleInfo);
    }

    @Override
    public void exitGame() {

        // The same rule as init: the plugin is used only when device.login is set and the plugin
        // exists; otherwise the channel exits.
        if (device != null && device.login && iPluginLogic != null) {
            iPluginLogic.exitGame();
        } else {
            exitChannelGame();
        }
    }

    @Override
    public String getPid() {
        return ChannelConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return ChannelConfig.getXhGid();
    }


    @Override
    public void setLoginListener(ILoginListener listener) {
        // Each listener is given to both the plugin and SDKManager, so whichever side handles a
        // call can report back.
        if (iPluginLogic != null) {
            iPluginLogic.setLoginListener(listener);
        }
        SDKManager.getInstance().setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(ILogoutListener listener) {
        if (iPluginLogic != null) {
            iPluginLogic.setLogoutListener(listener);
        }
        SDKManager.getInstance().setLogoutListener(listener);
    }

    @Override
    public void setPayListener(IPayListener listener) {

        if (iPluginLogic != null) {
            iPluginLogic.setPayListener(listener);
        }

        SDKManager.getInstance().setPayListener(listener);
    }

    @Override
    public void setExitListener(IExitListener listener) {

        if (iPluginLogic != null) {
            iPluginLogic.setExitListener(listener);
        }
        SDKManager.getInstance().setiExitListener(listener);
    }

    /**
     * 上传角色信息
     *
     * @param roleInfo   角色信息
     * @param roleAction 角色行为，可用SDKConstants.RoleAction里面的
     */
    public void commitRoleInfo(final RoleInfo roleInfo, final String roleAction) {

        // The role is serialized to JSON and sent with the action. Success is only logged, and
        // errors are silently dropped without retry.
        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {

                if (response.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("commitRoleInfo roleAction: " + roleAction + " " + roleInfo.toString());
                }
            }

            @Override
            public void onError(String response) {
            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    private void initOaidSDK(Context context) {
        // Registers with the application from AppGlobals; the passed context is not used.
        DeviceIdentifier.register(AppGlobals.getApplication());
    }

    @Override
    public String getOAID() {
        String oaid = DeviceIdentifier.getOAID(AppGlobals.getApplication());
        LogUtil.openLog("getOAID: " + oaid);
        // A null or empty OAID is returned as an empty string.
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    // 用户同意协议后才注册OAID
    private void isInitOaid(Context context) {
        // Defaults to false when nothing is saved. Because isInitOaid runs only on a successful
        // init, consent given later takes effect at the next successful init.
        boolean protocol_state =(boolean) SpUtils.getValue(SDKConstants.Protocol_state, false);
        if (protocol_state) {
            initOaidSDK(context);
        }
    }

    /**
     * 渠道Application创建
     */
    public abstract void onChannelApplicationCreate(Application context);

    /**
     * 渠道初始化
     */
    public abstract void onChannelCreate(Context context, Bundle savedInstanceState);

    /**
     * 渠道生命周期 onStart
     */
    public abstract void onChannelStart(Context context);

    /**
     * 渠道生命周期 onRestart
     */
    public abstract void onChannelRestart(Context context);

    /**
     * 渠道生命周期 onResume
     */
    public abstract void onChannelResume(Context context);

    /**
     * 渠道生命周期 onPause
     */
    public abstract void onChannelPause(Context context);

    /**
     * 渠道生命周期 onStop
     */
    public abstract void onChannelStop(Context context);

    /**
     * 渠道生命周期 onDestroy
     */
    public abstract void onChannelDestroy(Context context);

    /**
     * 渠道 onNewIntent
     */
    public abstract void onChannelNewIntent(Context context, Intent intent);

    /**
     * 渠道 onSaveInstanceState
     */
    public abstract void onChannelSaveInstanceState(Context context, Bundle outState);

    /**
     * 渠道 onConfigurationChanged
     */
    public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

    /**
     * 渠道 onActivityResult
     */
    public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * 渠道 onRequestPermissionsResult
     */
    public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 初始化渠道sdk
     */
    public abstract void initChannel(Context context, IInitListener iInitListener);

    /**
     * 登陆调用渠道登陆
     */
    public abstract void loginChannel(Context context);

    /**
     * 注销
     */
    public abstract void logoutChannel(Context context, ILogoutListener iLogoutListener);

    /**
     * 支付
     */
    public abstract void payChannel(Context context, OrderBean response);

    /**
     * 进入游戏
     */
    public abstract void channeEnterGame(Activity activity, RoleInfo roleInfo);

    /**
     * 创建角色
     */
    public abstract void channeCreateNewRole(Activity activity, RoleInfo roleInfo);

    /**
     * 升级
     */
    public abstract void channeRoleLevelUp(Activity activity, RoleInfo roleInfo);

    /**
     * Channel exit, used when device is null, its login flag is clear, or there is no plugin.
     */
    public abstract void exitChannelGame();

    /**
     * 网络连接失败
     */
    public void networkConnectionFailed(Context context) {
        // Called on the network error paths of init and pay before the listener is told. Being
        // public and non-final, a subclass can override it.
        ToastUitl.showShort("网络连接失败，请重新尝试~");
    }

}
