package com.syvotia.module.callshowbase.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls methods and reads fields that the public SDK does not expose. Every failure is logged
 * and answered with null (or the given default).
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /**
     * Calls obj's method of these parameter types (null or empty for none).
     */
    public static Object invoke(Object obj, String methodName, Class[] parameterTypes, Object[] args) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = findMethod(obj.getClass(), methodName, parameterTypes);
            return method.invoke(obj, args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + methodName + " : " + e);
            return null;
        }
    }

    /**
     * Calls obj's method whose parameters take these arguments (their own classes).
     */
    public static Object invoke(Object obj, String methodName, Object... args) {
        if (obj == null) {
            return null;
        }
        try {
            for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
                for (Method method : cls.getDeclaredMethods()) {
                    if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                        method.setAccessible(true);
                        return method.invoke(obj, args);
                    }
                }
            }
            Log.w(TAG, "invoke " + methodName + " : no such method");
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + methodName + " : " + e);
        }
        return null;
    }

    public static Object invokeStatic(String className, String methodName, Class[] parameterTypes, Object[] args) {
        try {
            Method method = findMethod(Class.forName(className), methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Throwable e) {
            Log.w(TAG, "invokeStatic " + className + "." + methodName + " : " + e);
            return null;
        }
    }

    public static Object invokeStatic(Class cls, String methodName, Class[] parameterTypes, Object[] args,
                                      Object defaultValue) {
        try {
            Method method = findMethod(cls, methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Throwable e) {
            Log.w(TAG, "invokeStatic " + methodName + " : " + e);
            return defaultValue;
        }
    }

    public static Object getStaticFieldValue(Class cls, String fieldName, Object defaultValue) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            Log.w(TAG, "getStaticFieldValue " + fieldName + " : " + e);
            return defaultValue;
        }
    }

    /** The method declared by cls or one of its superclasses. */
    private static Method findMethod(Class<?> cls, String methodName, Class[] parameterTypes)
            throws NoSuchMethodException {
        Class[] types = parameterTypes == null ? new Class[0] : parameterTypes;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return cls.getMethod(methodName, types);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
