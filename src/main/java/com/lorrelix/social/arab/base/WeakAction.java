package com.lorrelix.social.arab.base;

/** A callback with no arguments, handed to work that may outlive the screen (see Release). */
public interface WeakAction {
    void run();
}
