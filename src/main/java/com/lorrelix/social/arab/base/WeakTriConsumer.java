package com.lorrelix.social.arab.base;

/** A callback taking three values, handed to work that may outlive the screen (see Release). */
public interface WeakTriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
