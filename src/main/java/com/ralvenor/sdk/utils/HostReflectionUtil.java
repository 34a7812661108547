/*
 * Calls a method or reads a field on a class loaded through the RePlugin host class loader,
 * bypassing access checks. Both return null on failure, so a null result can also mean the member
 * itself returned null.
 */
package com.ralvenor.sdk.utils;

import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HostReflectionUtil {

    public static Object invoke(Object instance, String className, String methodName, Class<?>[] paramTypes, Object[] params) {
        try {
            ClassLoader loader = RePlugin.getHostClassLoader();
            Class clazz = loader.loadClass(className);       // 通过宿主的 ClassLoader 加载类
            // Only methods declared on that exact class are found. Null paramTypes and null params
            // become empty arrays, which suits a no-argument call.
            Method method = clazz.getDeclaredMethod(methodName, (paramTypes == null) ? new Class<?>[0] : paramTypes); // 反射获取 方法
            method.setAccessible(true);
            return method.invoke(instance, (params == null) ? new Object[0] : params); // 执行方法
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldValue(Object instance, String className, String fieldName) {
        ClassLoader loader = RePlugin.getHostClassLoader();
        try {
            Class clazz = loader.loadClass(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


}
