package com.selvanix.music.util;

import java.lang.reflect.Method;

/** Reflection helpers. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * The method of that name and parameter types declared by the class or a super class (made
     * accessible), or null. A single null parameter type means "no parameters".
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (parameterTypes != null && parameterTypes.length == 1 && parameterTypes[0] == null) {
            parameterTypes = new Class<?>[0];
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
