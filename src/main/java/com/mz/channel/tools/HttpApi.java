/*
 * Builds signed form requests to the channel backend and passes the parsed replies back to the
 * caller. Each method fills a HashMap with channel ids from ChannelConfig, the device id, a
 * timestamp and endpoint-specific fields. It signs the map with HttpsParam.encodeMd5Parameter and
 * the game key, adds the sign, and posts the map through ApiService. Most replies go to the
 * CallBack through runOnUiThread on SDKManager's game activity. channelLogin stores the returned
 * p_mid and mid with SpUtils, and HttpsParam.packHttpParams reads them for later init requests.
 * payOrder and roleLog read the token, order and role data that SDKManager holds at call time.
 */
package com.mz.channel.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.mz.channel.SDKManager;
import com.mz.channel.bean.BaseBean;
import com.mz.channel.bean.CheckEnterGameBean;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.LoginBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.interfaces.CallBack;
import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.libnetwork.Request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 请求类
 */
public class HttpApi {
    /**
     * These form field names are used as keys in the signed map, so renaming one changes both the
     * posted field and the text that is hashed for the sign.
     */
    public static final String ANDROID = "android";
    public static final String P_MID = "p_mid";
    public static final String MID = "mid";
    public static final String OS = "os";
    public static final String IDFA = "idfa";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String GID = "gid";
    public static final String PID = "pid";
    public static final String TYPE = "type";
    public static final String UINFO = "uinfo";
    public static final String CODE = "code";
    public static final String SIGN = "sign";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String REAL_NAME = "real_name";
    public static final String ID_NUMBER = "id_number";
    public static final String UNAME = "uname";
    public static final String TM = "tm";
    public static final String ROLE_INFO = "role_info";
    public static final String ACTION = "action";

    /**
     * 用途：获取SDK相应参数；
     *
     * @param callBack 回调
     */
    public static void init(CallBack callBack) {
        // init does not sign the map itself; packHttpParams adds the ids, timestamp, os, idfa and
        // sign, so only the endpoint-specific fields are put here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("idfa", DeviceUtil.getDeviceID());
        map.put("sdk_version", ChannelConfig.SDK_VERSION);
        map.put("app_version", DeviceUtil.getPackageName());
        HashMap<String, Object> params = HttpsParam.packHttpParams(map);
        Request request = ApiService.post("/api/sdk/sy/init").addParam(params);
        request.execute(new JsonCallback<InitBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<InitBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The InitBean is cached on SDKManager only when its code is success. The
                        // callback gets the body either way, which may be null or carry a failure
                        // code, so the caller has to check the code.
                        if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setInitBean(response.body);
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<InitBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a transport failure the callback gets only the message string, and no
                        // InitBean is stored.
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    public static void channelLogin(CallBack callBack, HashMap<String, Object> map) {
        HashMap<String, Object> form = new HashMap<>();
        // The caller's fields are copied first. pid, gid, p_mid, mid, os, idfa and tm are then
        // written over them, so a caller cannot override the SDK's own values by passing the same
        // keys.
        iteratorMap(map, form);
        form.put(PID, ChannelConfig.getXhPid());
        form.put(GID, ChannelConfig.getXhGid());
        form.put(P_MID, ChannelConfig.getXhPMid());
        form.put(MID, ChannelConfig.getXhMid());
        form.put(OS, ANDROID);
        form.put(IDFA, DeviceUtil.getDeviceID());
        // tm is in whole seconds: 12,345 ms becomes 12 through integer division.
        form.put(TM, System.currentTimeMillis() / 1000);

        // The sign is computed after every other field is in the form and before sign itself is
        // added. encodeMd5Parameter hashes every non-null entry it finds, so a field added after
        // this point would not be covered by the signature.
        String sign = HttpsParam.encodeMd5Parameter(form, ChannelConfig.getXhGameKey());

        form.put(SIGN, sign);
        Log.i("MZHY", "channelLogin :" + (form.toString()));

        Request request = ApiService.post("/api/partner/login").addParam(form);
        request.execute(new JsonCallback<LoginBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<LoginBean> response) {
                super.onSuccess(response);

                // A refused login may come without data; handleLoginSuccess reports it.
                if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                    // Only non-empty ids are saved, so an empty value from the server leaves the
                    // stored P_MID or MID unchanged. packHttpParams reads these keys for later
                    // init requests.
                    if (!TextUtils.isEmpty(response.body.data.p_mid)) {
                        SpUtils.putValue("P_MID", response.body.data.p_mid);
                    }
                    if (!TextUtils.isEmpty(response.body.data.mid)) {
                        SpUtils.putValue("MID", response.body.data.mid);
                    }
                }

                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handleLoginSuccess runs before the caller's callback and gets the raw
                        // body even when the code is not success. Here callBack may be null.
                        SDKManager.getInstance().handleLoginSuccess(response.body);
                        if (callBack != null)
                            callBack.onSuccess(response.body);
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<LoginBean> response) {
                super.onError(response);

                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * Puts every entry of map into form, printing each key=value to standard output; a key already
     * in form is replaced and map is left unchanged.
     */
    public static void iteratorMap(HashMap<String, Object> map, HashMap<String, Object> form) {
        Set<Map.Entry<String, Object>> entrys = map.entrySet();

        Iterator<Map.Entry<String, Object>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            String key = next.getKey();
            Object value = next.getValue();
            System.out.println(key + "=" + value);
            form.put(key, value);
        }
    }

    public static void payOrder(CallBack callBack) {
        HashMap<String, Object> form = new HashMap<>();
        // The order and role objects from SDKManager are dereferenced directly, so both must be
        // set before calling. Integer.valueOf throws NumberFormatException on a non-numeric
        // role_level before any request is sent.
        form.put(ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        form.put("game_order_no", SDKManager.getInstance().getOrderInfo().cpOrderId);
        // An empty extraParams is sent as "unknown" so that game_ext carries a non-empty value.
        form.put("game_ext", SDKManager.getInstance().getOrderInfo().extraParams.isEmpty() ? "unknown" : SDKManager.getInstance().getOrderInfo().extraParams);
        form.put("amt", SDKManager.getInstance().getOrderInfo().price);
        form.put("goods_name", SDKManager.getInstance().getOrderInfo().goodsName);
        form.put("role_name", SDKManager.getInstance().getRoleInfo().role_name);
        form.put("role_id", SDKManager.getInstance().getRoleInfo().role_id);
        form.put("role_level", Integer.valueOf(SDKManager.getInstance().getRoleInfo().role_level));
        form.put("server_id", SDKManager.getInstance().getRoleInfo().server_id);
        form.put("server_name", SDKManager.getInstance().getRoleInfo().server_name);

        form.put(PID, ChannelConfig.getXhPid());
        form.put(GID, ChannelConfig.getXhGid());
        form.put(MID, ChannelConfig.getXhMid());
        form.put(IDFA, DeviceUtil.getDeviceID());
        form.put(P_MID, ChannelConfig.getXhPMid());
        form.put(TM, System.currentTimeMillis() / 1000);
        form.put(OS, ANDROID);

        String sign = HttpsParam.encodeMd5Parameter(form, ChannelConfig.getXhGameKey());

        form.put(SIGN, sign);

        Request request = ApiService.post("/api/partner/order").addParam(form);
        request.execute(new JsonCallback<OrderBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<OrderBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<OrderBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    public static void roleLog(CallBack callBack, String role_info, String action) {
        HashMap<String, Object> form = new HashMap<>();
        form.put(ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        form.put(PID, ChannelConfig.getXhPid());
        form.put(GID, ChannelConfig.getXhGid());
        form.put(MID, ChannelConfig.getXhMid());
        form.put(P_MID, ChannelConfig.getXhPMid());
        form.put(OS, ANDROID);
        form.put(IDFA, DeviceUtil.getDeviceID());
        form.put(TM, System.currentTimeMillis() / 1000);
        // role_info is URL-encoded with the platform default charset before signing, so the
        // signature is computed over the encoded text, not the raw string.
        form.put(ROLE_INFO, URLEncoder.encode(role_info));
        form.put(ACTION, action);

        String sign = HttpsParam.encodeMd5Parameter(form, ChannelConfig.getXhGameKey());

        form.put(SIGN, sign);
        Request request = ApiService.post("/api/log/role").addParam(form);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * Reports device and screen details with no callback. A success code only writes a log line,
     * and an error reply is dropped.
     */
    public static void deviceLog() {
        HashMap<String, Object> form = new HashMap<>();
        form.put(GID, ChannelConfig.getXhGid());
        form.put(PID, ChannelConfig.getXhPid());
        form.put(P_MID, ChannelConfig.getXhPMid());
        form.put(MID, ChannelConfig.getXhMid());
        form.put(TM, System.currentTimeMillis() / 1000);
        form.put(OS, ANDROID);
        form.put(IDFA, DeviceUtil.getDeviceID());
        form.put("package_name", DeviceUtil.getPackageName());
        form.put("sdk_ver", SDKConstants.SDK_VERSION);

        // wpi and hpi carry the screen width and height from PixUtils.
        form.put("wpi", PixUtils.getScreenWidth());
        form.put("hpi", PixUtils.getScreenHeight());
        form.put("device_brand", DeviceUtil.getPhoneBrand());
        form.put("device_model", DeviceUtil.getPhoneModel());
        form.put("os_ver", DeviceUtil.getVersionRelease());

        String sign = HttpsParam.encodeMd5Parameter(form, ChannelConfig.getXhGameKey());
        form.put(SIGN, sign);
        Request request = ApiService.post("/api/log/device").addParam(form);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<BaseBean> response) {
                super.onSuccess(response);

                LogUtil.d("deviceLog: " + response.body.toString());
                if (response.body.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("Equipment information reported successfully！ ");
                }
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<BaseBean> response) {
                super.onError(response);

            }
        });
    }

    /**
     * 用途：检测角色是否可以登录游戏；
     *
     * @param callBack 回调，此参数可以为null
     */
    public static void checkEnterGame(CallBack callBack) {
        // Only gid, pid, tm and the sign are sent; no user or device fields are included.
        HashMap<String, Object> form = new HashMap<>();
        form.put(GID, ChannelConfig.getXhGid());
        form.put(PID, ChannelConfig.getXhPid());

        form.put(TM, System.currentTimeMillis() / 1000);
        String sign = HttpsParam.encodeMd5Parameter(form, ChannelConfig.getXhGameKey());
        form.put(SIGN, sign);

        Request request = ApiService.post("/api/partner/special/checkEnterGame").addParam(form);
        request.execute(new JsonCallback<CheckEnterGameBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(ApiResponse<CheckEnterGameBean> response) {
                super.onSuccess(response);
                if (callBack != null) {
                    SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(response.body);
                        }
                    });
                }
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onError(ApiResponse<CheckEnterGameBean> response) {
                super.onError(response);
                if (callBack != null) {
                    // onError calls the callback directly from the network callback instead of
                    // through runOnUiThread, so it runs on whichever thread the library uses for
                    // errors.
                    callBack.onError(response.message);
                }
            }
        });
    }
}
