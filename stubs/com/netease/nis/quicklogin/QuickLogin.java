// Stand-in for the one-click phone sign-in SDK: the device's number is the system property
// mz.quicklogin.mobile, and the access code is MD5(mobile + ":" + token) in place of the carrier's check.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class QuickLogin {

    /** System property holding the device's phone number. */
    private static final String MOBILE_PROPERTY = "mz.quicklogin.mobile";

    private static QuickLogin instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String businessId;
    private String mobile;// number of the last successful prefetch, else null
    private String token;// token of the last prefetch

    public static synchronized QuickLogin getInstance() {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    public void setDebugMode(boolean debug) {
    }

    /**
     * The config is dropped because no page is shown here; the SDK applies it to the carrier's
     * authorisation page that onePass opens.
     */
    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    /** There is no carrier page to close. */
    public void quitActivity() {
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String number = readMobile();
        final String t = UUID.randomUUID().toString().replace("-", "");
        token = t;
        // Unlike the SDK, which reports a masked number, this passes the full property value, and
        // it fails whenever init set no business id.
        final String m = TextUtils.isEmpty(number) || TextUtils.isEmpty(businessId) ? null : number;
        mobile = m;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (m == null) {
                    listener.onGetMobileNumberError(t, "无法获取本机号码");
                } else {
                    listener.onGetMobileNumberSuccess(t, m);
                }
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        final String m = mobile;
        final String t = token;
        // Answers at once with no page to confirm or cancel, so onCancelGetToken is never called
        // here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (m == null) {
                    listener.onGetTokenError(t, -1, "未预取号");
                } else {
                    listener.onGetTokenSuccess(t, accessCode(m, t));
                }
            }
        });
    }

    /** The access-code rule: lower-case hex MD5 of mobile + ":" + token. */
    public static String accessCode(String mobile, String token) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((mobile + ":" + token).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readMobile() {
        try {
            Object v = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, MOBILE_PROPERTY);
            return v == null ? null : v.toString().trim();
        } catch (Exception e) {
            return null;
        }
    }
}
