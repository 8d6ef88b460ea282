/*
 * Connects the game SDK's channel hooks to the Mi game-center SDK (MiCommplatform). On application
 * create it loads the app id and key from XiaoMiConfig and starts the Mi SDK, with this object as
 * the init listener. Login and payment results return through finishLoginProcess and
 * finishPayProcess. A successful Mi login passes the uid and session as partner_data to xhLogin,
 * and payment outcomes reach SDKManager's pay listener on the game activity's UI thread. Logout
 * and exit both show the Mi exit flow and report success only on code 10001.
 */
package com.mz.lib.mi.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mz.channel.SDKManager;
import com.mz.channel.bean.LoginBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.interfaces.CallBack;
import com.mz.channel.openapi.BasePluginLogic;
import com.mz.lib.mi.tools.XiaoMiConfig;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.List;

public class MiPluginLogic extends BasePluginLogic implements OnInitProcessListener, OnLoginProcessListener,OnPayProcessListener {
    public static MiAppInfo appInfo;
    private XiaoMiConfig xiaoMiConfig;
    private String uid;
    private String session;
    private Activity  activity;
    private OrderBean orderBean;
    private boolean agreed;


    @Override
    public void onChannelApplicationCreate(Application application) {
        //获取配置信息
        xiaoMiConfig = new XiaoMiConfig();
        xiaoMiConfig.loadConfig();
        appInfo = new MiAppInfo();
        appInfo.setAppId(xiaoMiConfig.getMI_APP_ID());
        appInfo.setAppKey(xiaoMiConfig.getMI_APP_KEY());
        MiCommplatform.getInstance().init(application, appInfo, this);
    }

    @Override
    public void onChannelCreate(Context context, Bundle bundle) {
        // Kept for exitChannelGame, which gets no context of its own. The cast means this hook
        // must be given an Activity.
        activity = (Activity) context;
        MiCommplatform.getInstance().onUserAgreed(context);
        Log.i("MZHY", "onChannelCreate: ");
    }

    private void alertUserAgreement(Activity activity) {
    }


    @Override
    public void onChannelStart(Context context) {

    }

    @Override
    public void onChannelRestart(Context context) {

    }

    @Override
    public void onChannelResume(Context context) {

    }

    @Override
    public void onChannelPause(Context context) {

    }

    @Override
    public void onChannelStop(Context context) {

    }

    @Override
    public void onChannelDestroy(Context context) {

    }

    @Override
    public void onChannelNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onChannelSaveInstanceState(Context context, Bundle bundle) {

    }

    @Override
    public void onChannelConfigurationChanged(Context context, Configuration configuration) {

    }

    @Override
    public void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void channeEnterGame(Activity activity, RoleInfo roleInfo) {
        // Entering the game, creating a role and levelling up all go to the same submitRoleInfo.
        submitRoleInfo(activity, roleInfo);
    }

    @Override
    public void channeCreateNewRole(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo);
    }

    @Override
    public void channeRoleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo);
    }

    public void submitRoleInfo (Context context, RoleInfo roleInfo) {
    }



    @Override
    public void initChannel(Context context, IInitListener iInitListener) {
        Log.i("MZHY", "initChannel: ");
        // Success is reported at once through the listener held by SDKManager, without waiting for
        // finishInitProcess.
        SDKManager.getInstance().getiInitListener().onInitSuccess();
    }

    /**
     * When true, loginChannel returns without starting a Mi login. logoutChannel resets it to
     * false.
     */
    boolean isLoginSuccess=false;
    @Override
    public void loginChannel(Context context) {
        Log.i("MZHY", "loginChannel: "+isLoginSuccess);
        if(isLoginSuccess)
            return;
        MiCommplatform.getInstance().onUserAgreed((Activity)context);
        // This object is the login listener, so the result arrives later in finishLoginProcess.
        MiCommplatform.getInstance().miLogin((Activity)context, this);
    }


    @Override
    public void logoutChannel(Context context, ILogoutListener iLogoutListener) {
        // Cleared before the exit dialog, so a later login goes ahead whatever the user chooses
        // there.
        isLoginSuccess=false;
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int errorCode) {
                LogUtil.e("errorCode===",errorCode+"");
                // 10001: 确认退出
                if (errorCode == 10001) {
                    LogUtil.openLog("MiSDK miAppExit");
                    // With any other exit code, the logout listener is never called.
                    iLogoutListener.onLogoutSuccess();
                }
            }
        });
    }

    @Override
    public void payChannel(final Context context, final OrderBean orderBean) {
        // Kept so finishPayProcess can report the order number; a second payChannel before the
        // first result replaces it.
        this.orderBean=orderBean;
        OrderInfo order = SDKManager.getInstance().getOrderInfo();
        RoleInfo roleInfo = SDKManager.getInstance().getRoleInfo();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order id comes from orderBean but the amount from SDKManager's current OrderInfo,
        // two separate sources for one purchase.
        miBuyInfo.setCpOrderId(orderBean.data.my_order_no);
        miBuyInfo.setCpUserInfo("cpUserInfo");
        miBuyInfo.setAmount(order.price);

        //游戏自定义传的参数
        Bundle mBundle = new Bundle();
        // The role fields below read SDKManager's current RoleInfo, so if it is null this method
        // throws NullPointerException before any payment starts.
        mBundle.putString("balance", "0");
        mBundle.putString("vip", "0");
        mBundle.putString("lv", roleInfo.role_level);
        mBundle.putString("partyName", roleInfo.role_balance);
        mBundle.putString("roleName", roleInfo.role_name);
        mBundle.putString("roleId", roleInfo.role_id);
        mBundle.putString("serverName", roleInfo.server_name);
        miBuyInfo.setExtraInfo(mBundle);

        // The inner listener shows a toast with the raw code, then hands the code to this class's
        // finishPayProcess, which routes it.
        MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int errorCode) {
                Log.i("MZHY", "finishPayProcess: "+errorCode);
                Toast.makeText(context,"finishPayProcess：" + errorCode,
                        Toast.LENGTH_SHORT).show();
                MiPluginLogic.this.finishPayProcess(errorCode);
            }
        });
    }


    @Override
    public void exitChannelGame() {
        // Uses the activity saved in onChannelCreate. Only code 10001 reaches SDKManager's exit
        // listener.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 确认退出
                if(code==10001){
                    LogUtil.openLog("MiSDK miAppExit");
                    SDKManager.getInstance().getiExitListener().onSuccess();
                }
            }
        });
    }

    @Override
    public void finishInitProcess(List<String> list, int code) {
        LogUtil.openLog("Mi SDK Init success");
    }
    @Override
    public void onMiSplashEnd() {

    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // Code 0 goes on to the game login, and -12 and every unlisted code report failure with an
        // empty message. -18006 is ignored, so a login already in progress is left to finish.
        switch (code) {
            case 0:
                uid=accountInfo.getUid();
                session=accountInfo.getSessionId();
                LogUtil.openLog("MiSDK Login success!! "+ " uid:" + uid);

                // The uid and session id are packed as a JSON string under partner_data, and that
                // map is the parameter handed to xhLogin.
                JSONObject json = new JSONObject();
                json.put("session", session);
                json.put("uid", uid);
                HashMap<String, Object> param = new HashMap<>();
                param.put("partner_data", json.toJSONString());
                xhLogin(new CallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean response) {
                        // Only a short toast with the response message is shown on success, and
                        // errors are ignored here.
                        ToastUitl.showShort(response.msg);
                    }
                    @Override
                    public void onError(String error) {

                    }
                },param);
                break;
            case -12:
                SDKManager.getInstance().getLoginListener().onLoginFailed("");
                break;
            case -18006:
                // 登录操作正在进行中
                break;
            // -102 falls into the default branch along with every code not listed.
            case -102:
            default:
                SDKManager.getInstance().getLoginListener().onLoginFailed("");
                LogUtil.openLog("MiSDK Login login_fail!!  ");
                break;
        }
    }

    @Override
    public void finishPayProcess(int code) {
        // Each result except -18006 is posted to the game activity's UI thread, so pay listeners
        // run there whatever thread calls this.
        switch (code) {
            // -18003 and any unlisted code both report failure with the order number saved by
            // payChannel. -18004 reports a cancel without it.
            case -18003: {
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onFailed("购买失败",orderBean.data.my_order_no);
                        LogUtil.openLog("购买失败");
                    }
                });

                break;
            }

            case -18004: {
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onCancel("取消购买");
                        LogUtil.openLog("取消购买");
                    }
                });
                break;
            }

            // Success also carries the saved order number. It therefore relies on payChannel
            // having run before this callback.
            case 0: {
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onSuccess("购买成功",orderBean.data.my_order_no);
                        LogUtil.openLog("购买成功");
                    }
                });

                break;
            }
            case -18006:{
                // 支付操作正在进行中
                break;
            }
            default: {
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onFailed("购买失败",orderBean.data.my_order_no);
                        LogUtil.openLog("购买失败");
                    }
                });
                break;
            }
        }
    }
}
