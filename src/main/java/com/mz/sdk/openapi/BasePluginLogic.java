/*
 * Implements the game-facing plugin interface with the SDK's own login and payment. Each entry
 * point and the create, start, restart and resume callbacks record the calling Activity in
 * SDKManager, which later dialogs and the floating ball use. init stores the InitBean whose
 * endpoint table HttpApi reads, may show the privacy dialog and fetches the exit config. login
 * tries the saved token and passes a good answer to SDKManager.handleLoginSuccess, otherwise it
 * opens a login dialog; logout stops what that login started and tells the game.
 */
package com.mz.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DialogManager;
import com.mz.sdk.dialog.InitAgreementDialog;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.tools.LoginSucceedTip;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdk.widget.roundview.ui.RoundView;

import java.util.List;

/**
 * SDK 自有登录、支付的插件逻辑
 */
public class BasePluginLogic implements com.mz.libcommon.base.IPluginLogic {

    /**
     * 注销:清除 token,停止登录后的功能,通知游戏
     */
    public static void logout() {
        SDKManager sdkManager = SDKManager.getInstance();
        // Without the token the next login skips the token request and shows a login dialog.
        SpUtils.remove(SDKConstants.token);
        // Hides the ball, stops the heartbeat timer and stops the failed-order tracker, all of
        // which handleLoginSuccess or the real-name answer may have started.
        RoundView.getInstance().hide();
        ReportOnlineDurationUtil.getInstance().stopReportTimer();
        FailedOrderManagement.getInstance().stop();
        ILogoutListener logoutListener = sdkManager.getLogoutListener();
        // The game is told only if it registered a logout listener.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    private static void setGameActivity(Context context) {
        // Non-Activity contexts are ignored, leaving the previously recorded Activity in place.
        if (context instanceof Activity) {
            SDKManager.getInstance().setGameActivity((Activity) context);
        }
    }

    @Override
    public void onApplicationCreate(Application context) {
        // Loads MZSDKConfig, which getPid, getGid, getOAID's neighbours and the login dialog
        // choice read later.
        MZSDKConfig.loadConfig();
        ReportOnlineDurationUtil.getInstance().init(context);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onTerminate(Application context) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Recording on create, start, restart and resume keeps SDKManager pointing at the Activity
        // that most recently came forward.
        setGameActivity(context);
    }

    @Override
    public void onStart(Context context) {
        setGameActivity(context);
    }

    @Override
    public void onRestart(Context context) {
        setGameActivity(context);
    }

    @Override
    public void onResume(Context context) {
        setGameActivity(context);
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
        // The ball was shown over the game Activity, so it is hidden when that Activity is
        // destroyed.
        RoundView.getInstance().hide();
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 取 SDK 的初始化应答;应答要求且尚未同意时先显示隐私协议
     */
    @Override
    public void init(final Context context, final IInitListener listener) {
        setGameActivity(context);
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean response) {
                // A non-success code reports the server message and leaves no InitBean stored.
                if (response.code != SDKConstants.Codes.success) {
                    listener.onInitFailed(response.getMsg());
                    return;
                }
                // Stored before anything else, since later requests look up their paths in it.
                SDKManager.getInstance().setInitBean(response);
                InitBean.DataDTO.UrlDTO.PrivacyDTO privacy = response.data.url.privacy;
                // Protocol_state defaults to false, so until the player has agreed the dialog
                // shows whenever the answer sets is_alert.
                boolean agreed = (boolean) SpUtils.getValue(SDKConstants.Protocol_state, false);
                if (privacy != null && privacy.is_alert && !agreed) {
                    new InitAgreementDialog(SDKManager.getInstance().getGameActivity()).setPrivacyDTO(privacy).showDialog();
                }
                // Fetched without waiting for it; only a success answer is stored and errors are
                // ignored.
                HttpApi.getExitConfig(new CallBack<ExitGameBean>() {
                    @Override
                    public void onSuccess(ExitGameBean exitGameBean) {
                        if (exitGameBean.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setmExitGameBean(exitGameBean);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                // Success is reported right after the privacy dialog opens, without waiting for
                // consent or for the exit config.
                listener.onInitSuccess();
            }

            @Override
            public void onError(String msg) {
                // A network error reports its message and stores nothing.
                listener.onInitFailed(msg);
            }
        });
    }

    /**
     * 有保存的 token 时用它登录,并提示登录的账号(可切换);否则显示登录界面
     */
    @Override
    public void login(Context context) {
        setGameActivity(context);
        // An empty or missing token goes straight to a login dialog with no request.
        if (TextUtils.isEmpty((String) SpUtils.getValue(SDKConstants.token, ""))) {
            showLoginDialog();
            return;
        }
        HttpApi.tokenLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(final LoginBean response) {
                // A rejected token is removed so it is not tried again, the server message is
                // shown and a login dialog opens.
                if (response.code != SDKConstants.Codes.success) {
                    SpUtils.remove(SDKConstants.token);
                    ToastUitl.showShort(response.getMsg());
                    showLoginDialog();
                    return;
                }
                List<SdkUser> users = SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
                // With no saved account the login completes at once; otherwise the first saved
                // account is shown in the tip.
                if (users.isEmpty()) {
                    SDKManager.getInstance().handleLoginSuccess(response);
                    return;
                }
                // Tapping the tip drops the token and opens the account dialog; letting it finish
                // completes the login. tokenLogin passes handleLogin false, so this callback is
                // what hands token logins to handleLoginSuccess.
                new LoginSucceedTip(SDKManager.getInstance().getGameActivity()).setPopOnCall(new LoginSucceedTip.PopOnCall() {
                    @Override
                    public void onClick(android.view.View view) {
                        SpUtils.remove(SDKConstants.token);
                        DialogManager.getInstance().showAccountDialog();
                    }

                    @Override
                    public void onFinish() {
                        SDKManager.getInstance().handleLoginSuccess(response);
                    }
                }).show(users.get(0));
            }

            @Override
            public void onError(String msg) {
                // On a network error the token is kept and a login dialog opens.
                showLoginDialog();
            }
        });
    }

    private static void showLoginDialog() {
        // An empty QUICK_LOGIN setting opens the account dialog; any other value opens the phone
        // login dialog.
        if (MZSDKConfig.getQUICK_LOGIN().isEmpty()) {
            DialogManager.getInstance().showAccountDialog();
        } else {
            DialogManager.getInstance().showPhoneLoginDialog();
        }
    }

    @Override
    public void logout(Context context) {
        logout();
    }

    @Override
    public void pay(Context context, OrderInfo info, RoleInfo roleInfo) {
        setGameActivity(context);
        // The order is always replaced, but a null role keeps the one set by enterGame,
        // createNewRole or roleLevelUp, since payOrder reads both.
        SDKManager.getInstance().setOrderInfo(info);
        if (roleInfo != null) {
            SDKManager.getInstance().setRoleInfo(roleInfo);
        }
        DialogManager.getInstance().showPayListDialog();
    }

    @Override
    public void enterGame(Activity context, RoleInfo roleInfo) {
        // Each role event overwrites the stored role, so payments use the latest one.
        SDKManager.getInstance().setRoleInfo(roleInfo);
    }

    @Override
    public void createNewRole(Activity context, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
    }

    @Override
    public void roleLevelUp(Activity context, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
    }

    @Override
    public void exitGame() {
        DialogManager.getInstance().showExitDialog();
    }

    @Override
    public String getPid() {
        return MZSDKConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return MZSDKConfig.getXhGid();
    }

    @Override
    public String getOAID() {
        // Read through the DeviceIdentifier library with the Application context.
        return DeviceIdentifier.getOAID(AppGlobals.getApplication());
    }

    @Override
    public void setLoginListener(ILoginListener listener) {
        // Listeners live in SDKManager, which is what calls them.
        SDKManager.getInstance().setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(ILogoutListener listener) {
        SDKManager.getInstance().setLogoutListener(listener);
    }

    @Override
    public void setPayListener(IPayListener listener) {
        SDKManager.getInstance().setPayListener(listener);
    }

    @Override
    public void setExitListener(IExitListener listener) {
        SDKManager.getInstance().setiExitListener(listener);
    }
}
