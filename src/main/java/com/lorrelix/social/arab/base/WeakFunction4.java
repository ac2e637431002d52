package com.lorrelix.social.arab.base;

/** Marks a holder of a weakly held function (app.inject.WeakRefHolder*). */
public interface WeakFunction4 {
}
