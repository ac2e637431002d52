/*
 * Builds a suspend block that asks ApiTool.request for the chat info of uid, then passes the
 * response's result and data to the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import kotlinx.coroutines.CoroutineScope

fun chatInfoBlock(callback: WeakBiConsumer<Int?, ChatInfo?>,
                  uid: Int): suspend CoroutineScope.() -> Unit = {
    val result = ApiTool.request(block = { getChatInfo(uid) })
    callback.accept(result.result, result.data)
}
