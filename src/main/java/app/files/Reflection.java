/*
 * Finds a declared field or method by name on an object. The search starts at the object's runtime
 * class and walks up through its superclasses, so private members of ancestors are found too. The
 * first match, nearest to the runtime class, wins and is made accessible before being returned.
 * Interfaces are not searched.
 */
package app.files;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 反射帮助器
 *
 */

public class Reflection {

    /**
     * 查找一个类实例中的字段(包括父类),并设为可访问
     * @param obj 要查找的实例
     * @param fieldName 字段名
     * @return 找到的字段
     * @throws NoSuchFieldException 整个继承链上都没有该字段
     */
    public static Field findField(Object obj, String fieldName)
            throws NoSuchFieldException {
        // The search starts from the runtime class of obj.
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // Object's superclass is null, which ends the loop once the whole chain has been
                // searched.
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in "
                + obj.getClass());
    }


    /**
     * 查找一个类实例中的方法(包括父类),并设为可访问
     * @param obj 要查找的实例
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @return 找到的方法
     * @throws NoSuchMethodException 整个继承链上都没有该方法
     */
    public static Method findMethod(Object obj, String methodName,
                                    Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                // getDeclaredMethod needs an exact match of the declared parameter types. No
                // boxing or subtype matching is applied.
                Method method = clazz.getDeclaredMethod(methodName,
                        parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        // The error message lists the requested parameter types to help tell overloads apart.
        throw new NoSuchMethodException("Method " + methodName
                + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in "
                + obj.getClass());
    }



}
