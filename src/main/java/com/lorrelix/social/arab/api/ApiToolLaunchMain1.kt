package com.lorrelix.social.arab.api

import kotlinx.coroutines.CoroutineScope

/**
 * 在当前协程作用域中执行 block
 */
suspend fun CoroutineScope.launchMainBlock(block: suspend CoroutineScope.() -> Unit) = block()
