/*
 * Calls a public method, including inherited ones, by name through reflection. It tries each
 * method from getMethods() whose parameter count matches the arguments. When the argument types do
 * not fit, it moves on to the next such overload. Any other failure, or no match at all, gives
 * null, the same value a void or null-returning method gives.
 */
package com.mz.sdk.tools;

import java.lang.reflect.Method;

/**
 * 按方法名反射调用，方法不存在或调用失败时什么也不做
 */
public class ReflectionUtil {

    /**
     * 调用 target 的公有方法（含继承的），按名称和参数个数匹配
     *
     * @return 方法的返回值；找不到或失败时为 null
     */
    public static Object invoke(Object target, String methodName, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        // A null args array counts as no arguments, so it can only match zero-parameter methods.
        Object[] params = args == null ? new Object[0] : args;
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != params.length) {
                continue;
            }
            try {
                try {
                    method.setAccessible(true);// 实现类可能不是 public
                } catch (Throwable ignored) {
                }
                return method.invoke(target, params);
            } catch (IllegalArgumentException e) {
                // 参数类型不符，试下一个同名重载
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
