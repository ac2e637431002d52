package com.lorrelix.social.arab.base

// The Weak consumers under the names some screens use.
typealias Action1<T> = WeakConsumer<T>
typealias Action2<T, U> = WeakBiConsumer<T, U>
