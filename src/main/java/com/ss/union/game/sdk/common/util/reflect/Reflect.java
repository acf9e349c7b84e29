/*
 * Wraps either a class with no instance or an object together with a class, and lets callers
 * invoke methods and read fields by name. onClass starts from a class name. call finds a method
 * through findMethod and accepts, invokes it and returns a new wrapper around the result, so calls
 * chain, and get unwraps the current object. Lookups walk from the wrapped class up through its
 * superclasses, and accessibility checks are switched off for each member used.
 */
package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small fluent wrapper over java reflection: a class (for static members) or an object.
 * Failures throw ReflectException.
 */
public class Reflect {
    /**
     * The class used for lookups. For onClass it is the named class; for a wrapped result it is
     * the runtime class, or the declared type when the value is null.
     */
    private final Class<?> type;
    /**
     * null means only static members are reachable.
     */
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect onClass(String name) {
        try {
            return new Reflect(Class.forName(name), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the method of this name whose parameters accept the arguments (static on a class,
     * instance on an object, private ones included) and wraps its result.
     */
    public Reflect call(String name, Object... args) {
        Method method = findMethod(name, args);
        try {
            method.setAccessible(true);
            // Static methods get a null target even when an object is wrapped.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
            Object result = method.invoke(target, args);
            // A void method returns this same wrapper, so the next call stays on the same target.
            if (method.getReturnType() == void.class) {
                return this;
            }
            // A null result wraps the declared return type with no object, so later calls can
            // reach only static methods.
            return new Reflect(result == null ? method.getReturnType() : result.getClass(), result);
        } catch (InvocationTargetException e) {
            // The method's own exception is unwrapped, so ReflectException's cause is exactly what
            // the method threw.
            throw new ReflectException(e.getCause());
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /**
     * The wrapped object (the last call's result), null on a class.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * The fields of the class (for a class: its static fields) by name, with their values.
     */
    public Map<String, Reflect> fields() {
        Map<String, Reflect> result = new LinkedHashMap<>();
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Field field : t.getDeclaredFields()) {
                boolean isStatic = Modifier.isStatic(field.getModifiers());
                // Skips instance fields on a class, static fields on an object, and any name a
                // subclass already supplied. A shadowing field therefore wins: Child.x hides
                // Parent.x.
                if ((object == null) != isStatic || result.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(isStatic ? null : object);
                    result.put(field.getName(), new Reflect(value == null ? field.getType() : value.getClass(), value));
                } catch (Throwable e) {
                    throw new ReflectException(e);
                }
            }
        }
        return result;
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                // The first match wins, and a class is searched before its superclass. Among one
                // class's overloads, the order is whatever getDeclaredMethods returns, which is
                // not defined.
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)
                        && (object != null || Modifier.isStatic(method.getModifiers()))) {
                    return method;
                }
            }
        }
        throw new ReflectException("No method " + name + " in " + type.getName());
    }

    private static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            // A null argument matches any reference parameter but no primitive one.
            if (args[i] == null) {
                if (parameters[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(parameters[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
