package com.lorrelix.social.arab.base;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

/** An owner (screen, dialog, popup) that keeps callbacks while it lives: add returns a wrapper that
 * holds the callback weakly and stops forwarding once the owner is gone. */
public interface Release {

    <T> T add(T callback);

    /** The wrapper for owners: keeps the callback in {@code kept} until the owner clears it. */
    @SuppressWarnings("unchecked")
    static <T> T wrap(List<Object> kept, T callback) {
        Class<?>[] types = callback.getClass().getInterfaces();
        if (types.length == 0) return callback;
        kept.add(callback);
        WeakReference<T> ref = new WeakReference<>(callback);
        return (T) Proxy.newProxyInstance(callback.getClass().getClassLoader(), types, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) return proxy == args[0];
                return method.invoke(ref, args);
            }
            T target = ref.get();
            if (target == null || !kept.contains(target)) return null;
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
