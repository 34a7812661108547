/*
 * Calls methods by name through reflection, bypassing access checks. The invoke that takes only a
 * name and arguments infers the parameter types from the arguments and delegates to the invoke
 * that takes explicit types.
 */
package com.ralvenor.sdk.utils;

import java.lang.reflect.Method;

public class ReflectionUtil {


    /**
     * 获取类型的Class类型，有限只支持基本类型
     */
    public static Class<?> rawType(Class<?> cls) {
        // Maps wrapper classes to primitives, so an Integer argument matches only an int
        // parameter, never an Integer one.
        if (cls.equals(Boolean.class)) {
            cls = boolean.class;
        }
        if (cls.equals(Integer.class)) {
            cls = int.class;
        } else if (cls.equals(Float.class)) {
            cls = float.class;
        } else if (cls.equals(Double.class)) {
            cls = double.class;
        } else if (cls.equals(Short.class)) {
            cls = short.class;
        } else if (cls.equals(Long.class)) {
            cls = long.class;
        } else if (cls.equals(Byte.class)) {
            cls = byte.class;
        } else if (cls.equals(Character.class)) {
            cls = char.class;
        }
        return cls;
    }


    private static Class<?>[] getTypeClass(Object[] args) {
        Class<?>[] types = null;
        if (args != null) {
            int numArgs = args.length;
            types = new Class<?>[numArgs];
            if (numArgs > 0) {
                for (int i = 0; i < numArgs; i++) {
                    // Each element must be non-null; a null element throws NullPointerException
                    // before invoke's catch is reached.
                    types[i] = rawType(args[i].getClass());
                }
            }
        }
        return types;
    }

    public static Object invoke(Object instance, Class<?> cls, String methodName,
            Class<?>[] types, Object[] args) {
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(instance, args);
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the target method, becomes null, which cannot
            // be told apart from a void or null return.
            return null;
        }
    }

    public static Object invoke(Object instance, String methodName, Object[] args) {
        // Searches only the methods declared on the runtime class itself, not inherited ones.
        return ReflectionUtil.invoke(instance, instance.getClass(), methodName,
                ReflectionUtil.getTypeClass(args), args);
    }


}
