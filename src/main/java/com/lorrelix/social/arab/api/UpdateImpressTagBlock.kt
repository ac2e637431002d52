/*
 * Runs UpdateImpressTagResult inside ApiTool.instance.request, then passes the result code and
 * data to the WeakBiConsumer callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer

class UpdateImpressTagBlock(
    private val callback: WeakBiConsumer<Int, ImpressTagResult>,
    private val uid: Int,
    private val tag: String,
    private val type: Int
) {
    suspend operator fun invoke() {
        val result = ApiTool.instance.request { UpdateImpressTagResult(uid, tag, type)() }
        // The callback runs whatever the result code says, so it must check the code itself.
        callback.accept(result.result, result.data)
    }
}
