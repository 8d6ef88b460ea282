/*
 * Signs request parameter maps for HttpApi. packHttpParams fills in the channel ids, timestamp, os
 * and device id, then calls encodeMd5Parameter. That method joins the non-null entries in sorted
 * key order, appends the game key and returns encryptionMd5's lowercase hex digest of the text.
 */
package com.mz.channel.tools;

import android.text.TextUtils;

import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.SpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HttpsParam {
    public static final String ANDROID = "android";
    public static final String P_MID = "p_mid";
    public static final String MID = "mid";
    public static final String OS = "os";
    public static final String IDFA = "idfa";
    public static final String GID = "gid";
    public static final String PID = "pid";
    public static final String SIGN = "sign";
    public static final String MOBILE = "mobile";
    public static final String TM = "tm";


    /**
     * Changes and returns the same map that was passed in. mid and p_mid come from the values
     * stored by channelLogin when a stored MID exists, and otherwise from ChannelConfig. tm here
     * is milliseconds divided by 10000, so 12,345 ms gives 1.
     */
    public static HashMap<String, Object> packHttpParams(HashMap<String, Object> params) {
        String sp_p_mid = (String) SpUtils.getValue("P_MID", "");
        String sp_mid = (String) SpUtils.getValue("MID", "");

        params.put(PID, ChannelConfig.getXhPid());
        params.put(GID, ChannelConfig.getXhGid());
        params.put(P_MID, TextUtils.isEmpty(sp_mid)?ChannelConfig.getXhPMid():sp_p_mid);
        params.put(MID, TextUtils.isEmpty(sp_mid)?ChannelConfig.getXhMid():sp_mid);
        params.put(TM, System.currentTimeMillis() / 10000);
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        String sign = encodeMd5Parameter(params, ChannelConfig.getXhGameKey());
        params.put(SIGN, sign);

        return params;
    }

    /**
     * 加密MD5
     * 排序+参数+appkey
     */
    public static String encodeMd5Parameter(HashMap<String, Object> map, String appKey)
    {
        // Sorting the keys makes the signed text independent of HashMap order. For example {tm=5,
        // gid=1, pid=2} with key K gives "gid=1&pid=2&tm=5&K". A null value drops its key as well.
        Set<String> set = map.keySet();
        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        StringBuilder buider = new StringBuilder();
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            Object val = map.get(list.get(i));
            if (val != null){
                buider.append(key).append("=").append(val).append("&");
            }
        }
        buider.append(appKey);
        String sign = encryptionMd5(buider.toString());
        LogUtil.d("sign: " + sign);
        return sign;
    }

    public static String encryptionMd5(final String plainText) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer("");
            // Each signed byte is shifted into 0..255 and padded to two hex digits, for example -1
            // → "ff" and 10 → "0a", giving 32 characters. If MD5 is unavailable, the result is the
            // empty string.
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
