/*
 * Lazily created singleton that builds and shows the SDK's dialogs against the game activity
 * captured when the instance is first made. The account, exit, login-tips, quick-login and
 * duration-tips dialogs are kept and reused; forget-password, phone login, phone register and
 * real-name dialogs are rebuilt on every call. Payment uses a new DealDialog each time, and its
 * dismissal triggers an order status check whose result goes to SDKManager.handlePayCallBack.
 */
package com.mz.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.tools.HttpApi;

/**
 * 管理所有dialog
 */

public class DialogManager {
    private static DialogManager dialogManager;
    /**
     * Captured once when the singleton is created; cached dialogs stay bound to this activity.
     */
    private static Activity gameActivity;

    private AccountDialog accountDialog;
    private DurationTips durationTips;
    private ExitDialog exitDialog;
    private ForgetPasswordDialog forgetPasswordDialog;
    private LoginDialogTips loginDialogTips;
    private PhoneLoginDialog phoneLoginDialog;

    private PhoneRegisterDialog phoneRegisterDialog;//手机注册
    private QuickLoginDialog quickLoginDialog;//快速登陆
    private RealnameDialog realnameDialog; //实名认证

    /**
     * The instance and the activity are taken on the first call only.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
            gameActivity = SDKManager.getInstance().getGameActivity();
        }
        return dialogManager;
    }

    /**
     * 展示账号界面
     */
    public AccountDialog showAccountDialog() {
        if (accountDialog == null) {
            accountDialog = new AccountDialog(gameActivity);
        }
        // refreshData runs on every show so that a reused instance shows current data;
        // BaseDialog's version is empty unless a subclass overrides it.
        accountDialog.showDialog();
        accountDialog.refreshData();
        return accountDialog;
    }




    /**
     * 退出提示
     */
    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitDialog(gameActivity);
        }
        // Shown with show() directly rather than through DialogStack.
        exitDialog.show();
    }

    /**
     * 显示忘记密码
     */
    public void showForgetPasswordDialog() {
        // A new instance on every call; the previous reference is simply replaced.
        forgetPasswordDialog = new ForgetPasswordDialog(gameActivity);
        forgetPasswordDialog.showDialog();
    }


    /**
     * 登录提示
     */
    public void showLoginDialogTips() {
        if (loginDialogTips == null) {
            loginDialogTips = new LoginDialogTips(gameActivity);
        }
        loginDialogTips.showDialog();
    }

    /**
     * 显示充值界面
     */
    public void showPayListDialog() {
        RoleInfo roleInfo = SDKManager.getInstance().getRoleInfo();
        // Payment needs role info; without it, a toast is posted to the main thread and no dialog
        // opens.
        if (null == roleInfo) {
            SDKManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUitl.showShort("角色信息为空！");
                }
            });

            return;
        }

        final DealDialog dealDialog = new DealDialog(gameActivity);
        // Any dismissal, whether from the JS bridge, the back key or an outside touch, triggers
        // the order check.
        dealDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.openLog("========>");
                DialogManager.this.checkOrder(dealDialog.getOrderBean());
            }
        });
        dealDialog.show();
    }

    /**
     * 检测订单
     */
    private void checkOrder(final OrderBean orderBean) {
        // 下单失败时没有订单可查
        if (orderBean == null || orderBean.data == null) {
            return;
        }
        // Errors are ignored; only a successful check reaches SDKManager.handlePayCallBack with
        // the original order.
        HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean response) {
                SDKManager.getInstance().handlePayCallBack(response, orderBean);
            }

            @Override
            public void onError(String msg) {

            }
        }, orderBean.data.my_order_no);
    }

    /**
     * 手机登陆
     */
    public void showPhoneLoginDialog() {
        phoneLoginDialog = new PhoneLoginDialog(gameActivity);
        phoneLoginDialog.showDialog();
    }

    /**
     * 手机注册
     */
    public void showPhoneRegisterDialog() {
        phoneRegisterDialog = new PhoneRegisterDialog(gameActivity);
        phoneRegisterDialog.showDialog();
    }


    /**
     * 快速登录dialog
     */
    public void showQuickLoginDialog() {
        if (quickLoginDialog == null) {
            quickLoginDialog = new QuickLoginDialog(gameActivity);
        }
        quickLoginDialog.showDialog();
    }


    /**
     * 实名认证
     */
    public void showRealnameDialog() {
        realnameDialog = new RealnameDialog(gameActivity);
        realnameDialog.showDialog();
    }

    /**
     * 防沉迷时长提示
     * @param tips
     */
    public void showDurationTips(String tips) {
        if (durationTips == null) {
            durationTips = new DurationTips(gameActivity);
        }
        // An instance that is already visible is first dismissed through DialogStack, then given
        // the new tips and shown again.
        if (durationTips.isShowing()) {
            durationTips.dismisDialog();
        }
        durationTips.setTips(tips);
        durationTips.showDialog();
    }
}
