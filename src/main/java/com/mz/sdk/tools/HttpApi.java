/*
 * Builds and sends each SDK request: form() pairs keys with values, HttpsParam.packHttpParams
 * packs them, and post() sends them through ApiService and hands the parsed body or the error
 * message to the caller's callback on the main thread. Most paths come from the endpoint table in
 * the stored InitBean, so those calls need init to have succeeded; init, real-name info,
 * behaviour, exit config and login tips use fixed paths, and the heartbeat uses the URL from the
 * real-name answer. Calls made for a user send the saved token as access_token.
 */
package com.mz.sdk.tools;

import android.text.TextUtils;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.LoginDialogBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.bean.RandomAccounBean;
import com.mz.sdk.bean.RealnameConfigBean;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.constants.SDKConstants;

import java.util.HashMap;

/**
 * SDK 的接口请求:参数经 HttpsParam 签名,路径取自初始化应答的接口表,应答在主线程交给回调
 */
public class HttpApi {

    public static final String ACCESS_TOKEN = "access_token";

    /** 不在接口表中的固定路径 */
    public static final String INIT = "/api/sdk/init";
    public static final String REALNAME_INFO = "/api/sdk/realname/info";
    public static final String BEHAVIOR = "/api/log/behavior";
    public static final String EXIT_CONFIG = "/api/sdk/exit/config";
    public static final String LOGIN_TIPS = "/api/sdk/login/tips";

    private static InitBean.DataDTO.UrlDTO.ApiDTO api() {
        // Needs a stored InitBean with its url.api table.
        return SDKManager.getInstance().getInitBean().data.url.api;
    }

    private static String token() {
        // Gives the empty-string default when no token has been saved.
        return (String) SpUtils.getValue(SDKConstants.token, "");
    }

    private static HashMap<String, Object> form(Object... keysAndValues) {
        HashMap<String, Object> form = new HashMap<>();
        // Even slots are keys and odd slots are values, so form("a", 1, "b", 2) gives {a=1, b=2};
        // a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /**
     * 签名后发送;登录应答成功时先交给 SDKManager.handleLoginSuccess
     */
    private static <T> void post(String path, HashMap<String, Object> form, Class<T> type,
                                 final CallBack<? super T> callBack, final boolean handleLogin) {
        ApiService.post(path).addParam(HttpsParam.packHttpParams(form)).execute(new JsonCallback<T>(type) {
            @Override
            public void onSuccess(final ApiResponse<T> response) {
                // Results are posted to the main Handler, so both SDKManager updates and caller
                // callbacks run on the UI thread.
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // With handleLogin set and a success code, SDKManager handles the login
                        // before the caller's callback runs; other codes go only to the callback.
                        if (handleLogin && ((BaseBean) response.body).code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess((LoginBean) response.body);
                        }
                        if (callBack != null) {
                            callBack.onSuccess(response.body);
                        }
                    }
                });
            }

            @Override
            public void onError(final ApiResponse<T> response) {
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the message is passed on, and no login handling takes place on
                        // errors.
                        if (callBack != null) {
                            callBack.onError(response.message);
                        }
                    }
                });
            }
        });
    }

    /** SDK 初始化:接口表、协议与设备配置 */
    public static void init(CallBack<InitBean> callBack) {
        // A fixed path, because the endpoint table itself arrives in this answer.
        post(INIT, form("sdk_version", SDKConstants.SDK_VERSION), InitBean.class, callBack, false);
    }

    public static void accountLogin(CallBack<LoginBean> callBack, String user, String pw) {
        // handleLogin is true, so a successful answer is stored and reported to the game before
        // the caller sees it.
        post(api().login.account, form("uname", user, "password", pw), LoginBean.class, callBack, true);
    }

    /** 用保存的 token 登录,应答交给回调处理 */
    public static void tokenLogin(CallBack<LoginBean> callBack) {
        // handleLogin is false; BasePluginLogic.login decides itself, after the optional
        // switch-account tip.
        post(api().login.token, form(ACCESS_TOKEN, token()), LoginBean.class, callBack, false);
    }

    public static void accountRegister(CallBack<LoginBean> callBack, String user, String pw) {
        // handleLogin is false, so a registration answer is not treated as a login here.
        post(api().reg.account, form("uname", user, "password", pw), LoginBean.class, callBack, false);
    }

    public static void getRandomAccount(CallBack<RandomAccounBean> callBack) {
        post(api().uname, form(), RandomAccounBean.class, callBack, false);
    }

    public static void getCode(CallBack<BaseBean> callBack, String phone, String codeType) {
        post(api().code.mobile, form(HttpsParam.MOBILE, phone, "type", codeType), BaseBean.class, callBack, false);
    }

    /**
     * 手机号登录:一键登录取得凭证时 codeOrToken 为运营商 token,否则为短信验证码
     */
    public static void phoenLogin(CallBack<BaseBean> callBack, String phone, String codeOrToken) {
        // An empty ONECLICK_LOGIN setting sends mobile and code; otherwise mobile, token and
        // access_code. The body is parsed as a LoginBean and handled as a login on success.
        String accessCode = MZSDKConfig.getONECLICK_LOGIN();
        HashMap<String, Object> form = TextUtils.isEmpty(accessCode)
                ? form(HttpsParam.MOBILE, phone, "code", codeOrToken)
                : form(HttpsParam.MOBILE, phone, "token", codeOrToken, "access_code", accessCode);
        post(api().login.mobile, form, LoginBean.class, callBack, true);
    }

    public static void phoenRegister(CallBack<LoginBean> callBack, String phone, String code, String pw) {
        // Not handled as a login, like accountRegister.
        post(api().reg.mobile, form(HttpsParam.MOBILE, phone, "code", code, "password", pw), LoginBean.class, callBack, false);
    }

    public static void resetPasswords(CallBack<BaseBean> callBack, String phone, String type, String code, String pw) {
        post(api().password.findPwd, form(HttpsParam.MOBILE, phone, "type", type, "code", code, "password", pw),
                BaseBean.class, callBack, false);
    }

    /** 当前用户的实名状态 */
    public static void getRealnameInfo(CallBack<RealnameInfoBean> callBack) {
        post(REALNAME_INFO, form(ACCESS_TOKEN, token()), RealnameInfoBean.class, callBack, false);
    }

    /** 实名认证的配置(是否需要、延迟) */
    public static void getRealnameConfig(CallBack<RealnameConfigBean> callBack) {
        // Asks for the login-time config, which handleLoginSuccess uses to decide on the real-name
        // dialog.
        post(api().bind.idConf, form(ACCESS_TOKEN, token(), "type", SDKConstants.RealnameConfig.login),
                RealnameConfigBean.class, callBack, false);
    }

    public static void checkIdCard(CallBack<RealnameInfoBean> callBack, String realName, String idCard) {
        post(api().bind.id, form(ACCESS_TOKEN, token(), "real_name", realName, "id_number", idCard),
                RealnameInfoBean.class, callBack, false);
    }

    public static void payOrder(CallBack<OrderBean> callBack) {
        // Needs both an order and a role in SDKManager; an empty extraParams is sent as "unknown".
        OrderInfo order = SDKManager.getInstance().getOrderInfo();
        RoleInfo role = SDKManager.getInstance().getRoleInfo();
        HashMap<String, Object> form = form(ACCESS_TOKEN, token(), "game_order_no", order.cpOrderId,
                "game_ext", TextUtils.isEmpty(order.extraParams) ? "unknown" : order.extraParams,
                "amt", order.price, "goods_name", order.goodsName, "role_name", role.role_name,
                "role_id", role.role_id, "role_level", role.role_level, "server_id", role.server_id,
                "server_name", role.server_name);
        post(api().order.create, form, OrderBean.class, callBack, false);
    }

    public static void checkOrder(CallBack<CheckOrderBean> callBack, String orderNo) {
        post(api().order.query, form(ACCESS_TOKEN, token(), "order_no", orderNo), CheckOrderBean.class, callBack, false);
    }

    /** 未成年人在线心跳,地址来自实名应答 */
    public static void idAuthPping(CallBack<IdAuthPping> callBack) {
        // Needs a stored real-name answer with heartbeat data, since the path is its URL.
        post(SDKManager.getInstance().getHeartbeatUrl(), form(ACCESS_TOKEN, token()), IdAuthPping.class, callBack, false);
    }

    public static void behaviorReporting(CallBack<BaseBean> callBack, String action, String json) {
        post(BEHAVIOR, form(ACCESS_TOKEN, token(), "action", action, "data", json), BaseBean.class, callBack, false);
    }

    public static void getExitConfig(CallBack<ExitGameBean> callBack) {
        // Sent without a token, as it is fetched during init, before any login.
        post(EXIT_CONFIG, form(), ExitGameBean.class, callBack, false);
    }

    public static void getLoginTips(CallBack<LoginDialogBean> callBack) {
        post(LOGIN_TIPS, form(ACCESS_TOKEN, token()), LoginDialogBean.class, callBack, false);
    }
}
