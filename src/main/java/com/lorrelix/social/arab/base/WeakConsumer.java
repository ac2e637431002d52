package com.lorrelix.social.arab.base;

/** A callback taking one value, handed to work that may outlive the screen (see Release). */
public interface WeakConsumer<T> {
    void accept(T t);
}
