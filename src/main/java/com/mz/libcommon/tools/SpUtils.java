/*
 * Typed key-value store over one private SharedPreferences file, reached through the global
 * Application. putValue picks the editor method from the runtime type of the value, and getValue
 * picks the getter from the type of the default. A value must therefore be read back with a
 * default of the same type. Writes use apply, so the disk write happens in the background.
 */
package com.mz.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mz.libcommon.global.AppGlobals;

import java.util.Map;

/**
 * SDK 的 SharedPreferences 存储,所有值存在同一个文件中
 */
public class SpUtils {

    public static final String FILE_NAME = "mz_sdk_sp";

    private static SharedPreferences getSp() {
        return AppGlobals.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型存储 String / Boolean / Integer / Long / Float,其它类型存为字符串
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text; for example, the Double 1.5 becomes
            // the string 1.5. A null value is passed to putString, which SharedPreferences treats
            // the same as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取;没有该键时返回默认值
     */
    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default of any other type, or null, reads a string. If the stored value has a
        // different type, the getter throws ClassCastException; for example, an int saved as 5 and
        // read with default 5L throws.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Map<String, ?> getAll() {
        return getSp().getAll();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
