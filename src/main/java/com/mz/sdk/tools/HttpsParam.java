/*
 * Builds the common request parameters and their MD5 signature. packHttpParams and initHttpParams
 * each add the site, game, account, timestamp and os fields to the caller's map, and
 * packHttpParams also adds the device id as idfa. Both then sign every entry present at that point
 * with the game key and put the result under sign. The map passed in is changed and returned.
 */
package com.mz.sdk.tools;

import android.text.TextUtils;

import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.SpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 网络请求组装参数
 */
public class HttpsParam {
  public static final String ANDROID = "android";

  //p_mid 渠道id
  //mid    主账号id
  //sign  签名
  //游戏id gid
  //pid   站点id
  //tm    时间戳,客户端采集

  public final static String SIGN = "sign";
  public final static String GID = "gid";
  public final static String PID = "pid";
  public final static String P_MID = "p_mid";
  public final static String MID = "mid";
  public final static String MOBILE = "mobile";
  public final static String OS = "os";
  public final static String TM = "tm";
  public final static String IDFA = "idfa";

  public static HashMap<String, Object> packHttpParams(HashMap<String, Object> params) {
    String sp_p_mid = (String) SpUtils.getValue("P_MID", "");
    String sp_mid = (String) SpUtils.getValue("MID", "");

    params.put(PID, MZSDKConfig.getXhPid());
    params.put(GID, MZSDKConfig.getXhGid());
    params.put(P_MID, TextUtils.isEmpty(sp_mid) ? MZSDKConfig.getXhPMid() : sp_p_mid);
    // An account id saved under "MID" takes priority over the configured one.
    params.put(MID, TextUtils.isEmpty(sp_mid) ? MZSDKConfig.getXhMid() : sp_mid);
    // tm is in units of ten seconds, so 1234567890123 ms becomes 123456789.
    params.put(TM, System.currentTimeMillis() / 10000);
    params.put(OS,ANDROID);

    String deviceID = DeviceUtil.getDeviceID();
    params.put(IDFA,deviceID);

    String sign = encodeMd5Parameter(params, MZSDKConfig.getXhGameKey());
    // sign is put into the map only after signing, so it is not part of the signed string.
    params.put(SIGN, sign);
    return params;
  }

  public static HashMap<String, Object> initHttpParams(HashMap<String, Object> params) {
    String sp_p_mid = (String) SpUtils.getValue("P_MID", "");
    String sp_mid = (String) SpUtils.getValue("MID", "");

    params.put(PID, MZSDKConfig.getXhPid());
    params.put(GID, MZSDKConfig.getXhGid());
    params.put(P_MID, TextUtils.isEmpty(sp_mid) ? MZSDKConfig.getXhPMid() : sp_p_mid);
    params.put(MID, TextUtils.isEmpty(sp_mid) ? MZSDKConfig.getXhMid() : sp_mid);
    params.put(TM, System.currentTimeMillis() / 10000);
    params.put(OS,ANDROID);
    String sign = encodeMd5Parameter(params, MZSDKConfig.getXhGameKey());
    params.put(SIGN, sign);
    return params;
  }

  /**
   * MD5 加密生成签名
   */
  public static String encodeMd5Parameter(HashMap<String, Object> map, String appKey) {
    Set<String> set = map.keySet();
    List<String> list = new ArrayList<String>(set);
    // Sorting fixes the field order regardless of HashMap iteration order, and entries with null
    // values are skipped below.
    Collections.sort(list);
    StringBuilder buider = new StringBuilder();
    for (int i = 0; i < map.size(); i++) {
      String key;

      key = list.get(i);
      Object val = map.get(list.get(i));

      if (val == null)
        continue;

      buider.append(key).append("=").append(val).append("&");

    }
    // For example, {os=android, gid=7} with key K yields "gid=7&os=android&K", and the MD5 hex of
    // that string is the sign.
    buider.append(appKey);

    String sign = encryptionMd5(buider.toString());
    LogUtil.d("sign: " + sign);
    return sign;
  }

  public static String encryptionMd5(String plainText) {
    String result = "";
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(plainText.getBytes());
      byte b[] = md.digest();
      StringBuffer buf = new StringBuffer("");
      for (int offset = 0; offset < b.length; offset++) {
        // Bytes are signed, so -1 becomes 255 ("ff"), and values below 16 get a leading zero (5
        // becomes "05"), giving 32 lowercase hex characters.
        int i = b[offset];
        if (i < 0)
          i += 256;
        if (i < 16)
          buf.append("0");
        buf.append(Integer.toHexString(i));
      }
      result = buf.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }

}
