package com.lorrelix.social.arab.base;

/** A callback taking two values, handed to work that may outlive the screen (see Release). */
public interface WeakBiConsumer<T, U> {
    void accept(T t, U u);
}
