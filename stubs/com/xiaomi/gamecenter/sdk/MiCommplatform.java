// Stand-in for the channel SDK (sign-in, billing and exit of the channel's store app are not rebuilt):
// init answers 0 when an app id is given; sign-in answers 0 with an account for this device (or the
// code set by setLoginCode); billing always answers unpaid (-18003); exit answers 10001 (confirmed).
// Answers arrive on the main thread, as the channel's UI would give them.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mz.libcommon.tools.DeviceUtil;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    public static final int CODE_UNPAID = -18003;
    public static final int CODE_EXIT_CONFIRMED = 10001;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static int loginCode = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** What the next sign-ins answer: 0 signs in, other codes are the store's refusals. */
    public static void setLoginCode(int code) {
        loginCode = code;
    }

    public void init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        int code = appInfo != null && !TextUtils.isEmpty(appInfo.getAppId()) ? 0 : -1;
        main.post(() -> listener.finishInitProcess(new ArrayList<>(), code));
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = userAgreed ? loginCode : -102;
        MiAccountInfo account = code == 0
                ? new MiAccountInfo("mi" + Math.abs(DeviceUtil.getDeviceID().hashCode()), UUID.randomUUID().toString())
                : null;
        main.post(() -> listener.finishLoginProcess(code, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        main.post(() -> listener.finishPayProcess(CODE_UNPAID));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        main.post(() -> listener.onExit(CODE_EXIT_CONFIRMED));
    }
}
