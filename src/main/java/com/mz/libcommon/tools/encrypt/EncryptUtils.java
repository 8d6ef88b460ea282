/*
 * Encodes strings with AES-128 under a key derived by hashing the key text with MD5. The UTF-8
 * data is encrypted in ECB mode with PKCS5 padding and the ciphertext is Base64 encoded.
 * decodeString reverses those steps with the same derived key.
 */
package com.mz.libcommon.tools.encrypt;

import com.mz.libcommon.tools.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口中 device、uinfo 字段的编码:AES(密钥为游戏 key 的 MD5)加密后再 Base64。
 * 服务端用 encodeString 编码,客户端用 decodeString 解码
 */
public class EncryptUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always produces 16 bytes, so a key string of any length becomes a valid AES-128 key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String encodeString(String data, String key) {
        try {
            // Any exception, including one from null data or a null key, is logged and returns an
            // empty string.
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("encodeString: " + e);
            return "";
        }
    }

    /**
     * @return 解码后的文本;数据为空、格式不对或 key 不对时为空字符串
     */
    public static String decodeString(String data, String key) {
        try {
            // A wrong key normally fails the padding check, and the resulting exception is turned
            // into an empty string below.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("decodeString: " + e);
            return "";
        }
    }
}
