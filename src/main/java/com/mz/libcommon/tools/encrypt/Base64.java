/*
 * Wraps android.util.Base64. decode reads the UTF-8 bytes of the text with DEFAULT flags, which
 * skip line breaks, and encode produces a single line with no trailing newline.
 */
package com.mz.libcommon.tools.encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编解码(标准字母表,解码时忽略换行)
 */
public class Base64 {

    public static byte[] decode(String data) throws UnsupportedEncodingException {
        // Malformed input makes the platform decoder throw IllegalArgumentException.
        return android.util.Base64.decode(data.getBytes("UTF-8"), android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
