/*
 * Stand-in for the Cocos2d-x engine's reflection helper (org.cocos2dx.lib): real reflection; a
 * lookup that fails gives null.
 */
package org.cocos2dx.lib;

import java.lang.reflect.Method;

/**
 * Looks up a declared constant or a public method by name through Java reflection, giving null
 * when the lookup or call throws.
 */
public class Cocos2dxReflectionHelper {

    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(final Class<?> aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(aClass);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class<?>[] parameterTypes, final Object[] parameters) {
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            return null;
        }
    }
}
