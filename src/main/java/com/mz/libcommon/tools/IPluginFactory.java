/*
 * Reflectively creates a plugin from a class name using its no-argument constructor.
 */
package com.mz.libcommon.tools;

/**
 * 按类名创建插件
 */
public class IPluginFactory {

    /**
     * @param className 插件类的完整类名,需有无参构造
     * @return 插件实例;类不存在或无法创建时为 null
     */
    public static Object newPluginNoParam(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtil.e("newPluginNoParam " + className + ": " + e);
            return null;
        }
    }
}
