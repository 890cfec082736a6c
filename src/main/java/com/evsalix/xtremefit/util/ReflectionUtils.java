package com.evsalix.xtremefit.util;

import java.lang.reflect.Method;

/**
 * Calls public methods by name, for APIs that may be missing on older releases. The method is
 * looked up by the runtime classes of the arguments. Any failure gives null.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Object tryInvoke(final Object target, final String methodName, final Object... args) {
        try {
            return target.getClass().getMethod(methodName, getTypes(args)).invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object tryInvokeStatic(final Class<?> cls, final String methodName, final Object... args) {
        try {
            return cls.getMethod(methodName, getTypes(args)).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?>[] getTypes(final Object[] args) {
        final Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return types;
    }
}
