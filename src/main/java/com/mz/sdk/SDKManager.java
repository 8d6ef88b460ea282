/*
 * Holds the SDK's process-wide state in one lazily created instance: the game Activity, the init,
 * login, real-name and duration answers, the current order and role, and the game's listeners.
 * BasePluginLogic and HttpApi write into it and read from it, and HttpApi posts its network
 * results through the main-thread Handler built here, so login handling reached from HttpApi runs
 * on the UI thread. A successful login flows through handleLoginSuccess, which stores the token,
 * tells the game, then starts the real-name check, failed-order tracking, the floating ball and
 * the login tips. Order checks come back through handlePayCallBack. The real-name and heartbeat
 * answers both feed setEnterGame, which replaces the DurationBean.
 */
package com.mz.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.model.UserInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.DurationBean;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.LoginDialogBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.bean.RealnameConfigBean;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.bean.Uinfo;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DealTipsDialog;
import com.mz.sdk.dialog.LoginDialogTips;
import com.mz.sdk.dialog.RealnameDialog;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdk.widget.roundview.ui.RoundView;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的状态:游戏 Activity、初始化与登录结果、实名与时长、订单与角色、游戏的回调
 */
public class SDKManager {

    /** 申请权限的请求码 */
    public static final int PERMISSION_REQUEST_CODE = 1024;
    /** 实名结果:成年、未成年 */
    public static final int AUTH_ADULT = 1, AUTH_MINOR = 3;

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * building an instance.
     */
    private static SDKManager instance;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /** 游戏的 Activity,与 getGameActivity() 相同 */
    public Activity GameActivity;
    /**
     * Built lazily on the main Looper; HttpApi.post uses it to move every network result onto the
     * UI thread.
     */
    private Handler mainHandler;
    /**
     * Set by BasePluginLogic.init only after a success code; HttpApi.api() reads its endpoint
     * table, so requests that look up their path there need init to have succeeded first.
     */
    private InitBean initBean;
    /**
     * Kept from the last answer with a success code, even if its uinfo then fails to parse.
     */
    private LoginBean loginBean;
    private RealnameConfigBean realnameConfigBean;
    private RealnameInfoBean realnameInfoBean;
    /**
     * Never changed in place: setEnterGame replaces it with a new bean that holds only enter_game.
     */
    private DurationBean durationBean;
    private ExitGameBean mExitGameBean;
    /**
     * Read together with roleInfo by HttpApi.payOrder to build the order form.
     */
    private OrderInfo orderInfo;
    private RoleInfo roleInfo;
    private ILoginListener loginListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener iExitListener;

    public Activity getGameActivity() {
        return GameActivity;
    }

    /**
     * BasePluginLogic calls this from several lifecycle callbacks and from each API entry whose
     * Context is an Activity.
     */
    public void setGameActivity(Activity gameActivity) {
        GameActivity = gameActivity;
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }

    /**
     * 登录应答:成功时保存 token、uinfo 与账号,通知游戏,再检查实名并开启登录后的功能
     */
    public void handleLoginSuccess(LoginBean loginBean) {
        // A null bean or a non-success code reports failure with the server message, or an empty
        // string when there is no bean, and returns before anything is stored.
        if (loginBean == null || loginBean.getCode() != SDKConstants.Codes.success) {
            if (loginListener != null) {
                loginListener.onLoginFailed(loginBean == null ? "" : loginBean.getMsg());
            }
            return;
        }
        this.loginBean = loginBean;
        Uinfo uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
        // The token is saved before uinfo is checked, so an answer whose uinfo fails to parse
        // still leaves its token for the next token login.
        SpUtils.putValue(SDKConstants.token, loginBean.data.access_token);
        if (uinfo == null) {
            if (loginListener != null) {
                loginListener.onLoginFailed("用户信息错误");
            }
            return;
        }
        // Saves name, password and mobile to the local user table; BasePluginLogic.login reads
        // that table to decide whether to show the switch-account tip.
        SdkUserTable.getInstance(AppGlobals.getApplication())
                .saveSdkUser(new SdkUser(uinfo.uname, uinfo.password, uinfo.mobile));
        if (loginListener != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(uinfo.uid);
            userInfo.setToken(loginBean.data.access_token);
            loginListener.onLoginSuccess(userInfo);
        }
        // Real-name config is fetched only after the game has been told of the login; a success
        // code stores it and opens the real-name dialog, while errors are only logged.
        HttpApi.getRealnameConfig(new CallBack<RealnameConfigBean>() {
            @Override
            public void onSuccess(RealnameConfigBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    realnameConfigBean = response;
                    new RealnameDialog(GameActivity).loadRealname();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("getRealnameConfig: " + msg);
            }
        });
        // Stop and then start, so every successful login restarts the failed-order tracker.
        FailedOrderManagement.getInstance().stop();
        FailedOrderManagement.getInstance().star();
        // The floating ball needs both ball config in the answer and a recorded game Activity.
        if (loginBean.data.ball != null && GameActivity != null) {
            RoundView.getInstance().show(GameActivity, loginBean.data.ball);
        }
        // Login tips show only when the answer has a success code and data; errors are ignored.
        HttpApi.getLoginTips(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(LoginDialogBean response) {
                if (response.code == SDKConstants.Codes.success && response.data != null) {
                    new LoginDialogTips(GameActivity).show(response);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 订单查询的结果:已支付通知游戏成功;否则通知失败,并交给 FailedOrderManagement 稍后再查
     */
    public void handlePayCallBack(CheckOrderBean checkOrderBean, OrderBean orderBean) {
        String orderNo = orderBean.data.my_order_no;
        // Paid only when the answer exists, has the success code, has data and play equals 1.
        // Example: a success answer with play 0 counts as unpaid, the order is queued, a tip is
        // shown and onFailed receives my_order_no.
        boolean paid = checkOrderBean != null && checkOrderBean.code == SDKConstants.Codes.success
                && checkOrderBean.data != null && checkOrderBean.data.play == 1;
        if (!paid) {
            // The unpaid order is handed over and the tip shown before the game's listener hears
            // of the failure.
            FailedOrderManagement.getInstance().addErroOrder(orderBean);
            if (GameActivity != null) {
                new DealTipsDialog(GameActivity).setTips("订单未支付,稍后会再次确认").showDialog();
            }
        }
        // With no pay listener the result is still recorded, but the game is not told.
        if (payListener != null) {
            if (paid) {
                payListener.onSuccess("支付成功", orderNo);
            } else {
                payListener.onFailed("支付未完成", orderNo);
            }
        }
    }

    /**
     * 申请清单中声明、尚未授予的权限
     * @return 是否发出了申请
     */
    public boolean getPermissions() {
        Activity activity = getGameActivity();
        // Returns false when no Activity is recorded, and below API 23, where runtime permission
        // requests do not exist.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            // Every permission the manifest declares; a null list is treated as empty.
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> missing = new ArrayList<>();
            for (String permission : requested == null ? new String[0] : requested) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Only ungranted ones are requested, under PERMISSION_REQUEST_CODE, so the result
            // arrives in the Activity's onRequestPermissionsResult. Example: three declared and
            // one granted means two are requested and true is returned.
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is only logged and gives false.
            LogUtil.e("getPermissions: " + e);
        }
        return false;
    }

    public RealnameConfigBean getRealnameConfigBean() {
        return realnameConfigBean;
    }

    /**
     * 实名结果;已实名的未成年人开始在线时长心跳
     */
    public void setRealnameInfoBean(RealnameInfoBean realnameInfoBean) {
        // The answer is stored before its data is checked, so isAdult and getHeartbeatUrl read
        // from it even when data is missing.
        this.realnameInfoBean = realnameInfoBean;
        RealnameInfoBean.DataBean data = realnameInfoBean.data;
        // Without data the previous enter_game state is left as it was.
        if (data == null) {
            return;
        }
        setEnterGame(data.enter_game);
        // Heartbeats start only for a minor (auth_result 3) who may enter and whose answer carries
        // heartbeat config; step is parsed as a long and becomes the timer's interval limit.
        if (data.auth_result == AUTH_MINOR && data.enter_game && data.heartbeat != null) {
            ReportOnlineDurationUtil report = ReportOnlineDurationUtil.getInstance();
            report.setTimeIntervalLimit(Long.parseLong(data.heartbeat.step));
            report.startReportTimer(GameActivity);
        }
    }

    /**
     * @return 心跳地址,来自实名应答
     */
    public String getHeartbeatUrl() {
        // Needs a stored real-name answer with heartbeat data; HttpApi.idAuthPping posts to this
        // URL.
        return realnameInfoBean.data.heartbeat.url;
    }

    public boolean isAdult() {
        // False when there is no answer, no data, or any auth_result other than 1.
        return realnameInfoBean != null && realnameInfoBean.data != null
                && realnameInfoBean.data.auth_result == AUTH_ADULT;
    }

    public DurationBean getDurationBean() {
        return durationBean;
    }

    /** 实名与心跳的应答都决定是否还可以继续游戏 */
    private void setEnterGame(boolean enterGame) {
        // Only enter_game is set; every other DurationBean field keeps its default.
        durationBean = new DurationBean();
        durationBean.data = new DurationBean.DataBean();
        durationBean.data.enter_game = enterGame;
    }

    public void setIdAuthPping(IdAuthPping idAuthPping) {
        // The newest heartbeat answer overwrites whatever enter_game the real-name answer set.
        setEnterGame(idAuthPping.data.enter_game);
    }

    public ExitGameBean getmExitGameBean() {
        return mExitGameBean;
    }

    public void setmExitGameBean(ExitGameBean exitGameBean) {
        mExitGameBean = exitGameBean;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setLoginListener(ILoginListener loginListener) {
        // handleLoginSuccess checks for null, so login proceeds without a listener.
        this.loginListener = loginListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPayListener(IPayListener payListener) {
        // May stay null; handlePayCallBack then only queues unpaid orders and shows its tip.
        this.payListener = payListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }
}
