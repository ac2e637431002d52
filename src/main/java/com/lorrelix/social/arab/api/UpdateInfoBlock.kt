package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer

class UpdateInfoBlock(
    private val callback: WeakBiConsumer<Int, SaveInfoResult>,
    private val key: String,
    private val value: String
) {
    suspend operator fun invoke() {
        val result = ApiTool.instance.request { UpdateInfoResult(key, value)() }
        // Always called after the request returns, whatever the result code says.
        callback.accept(result.result, result.data)
    }
}
