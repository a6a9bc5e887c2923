package com.helper.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods that the SDK hides, by name:
 * <pre>ReflectUtils.reflect(obj).method("name", args...).get()</pre>
 * Every failure (no such class or method, an exception thrown inside) comes as ReflectException.
 */
public final class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /** The class of that name, for calling its static methods. */
    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /** The object, for calling its methods. */
    public static ReflectUtils reflect(Object object) throws ReflectException {
        // A null object has no class to search, so it fails here as ReflectException.
        if (object == null) throw new ReflectException(new NullPointerException("object"));
        return new ReflectUtils(object.getClass(), object);
    }

    /**
     * Calls the method of that name whose parameters take the arguments (searched up the class
     * tree, private ones too); the result wraps what it returned (the same target for void).
     */
    public ReflectUtils method(String name, Object... args) throws ReflectException {
        Method method = findMethod(name, args);
        try {
            // Needed because findMethod also returns private and package methods. Without it,
            // invoke throws IllegalAccessException.
            method.setAccessible(true);
            // Static methods get no target, so they also work on a class from reflect(String).
            Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
            Object result = method.invoke(target, args);
            // Void methods return this, so further calls chain on the same target.
            if (method.getReturnType() == void.class) return this;
            // A null result keeps the declared return type, so a later method() searches that type
            // and get() returns null.
            return result == null ? new ReflectUtils(method.getReturnType(), null) : new ReflectUtils(result.getClass(), result);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            throw new ReflectException(e);
        }
    }

    /** The wrapped object (a method's result). */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Method findMethod(String name, Object[] args) throws ReflectException {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method m : t.getDeclaredMethods()) {
                // The first match wins, with the subclass searched before its parents. Within one
                // class the order of getDeclaredMethods is not fixed, so overloads that both
                // accept the arguments may pick either.
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) return m;
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        // The count must match exactly. A varargs method takes its array as one argument.
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            // null fits any reference parameter but no primitive, since invoke cannot unbox it.
            if (args[i] == null) {
                if (params[i].isPrimitive()) return false;
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        // After the seven checks above, char is the only primitive left (void never appears as a
        // parameter).
        return Character.class;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
