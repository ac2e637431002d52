/*
 * Adds a tag of the given type to a user's impressions using the current session.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakBiConsumer

/**
 * 添加印象标签
 */
internal suspend fun addImpressTag(callback: WeakBiConsumer<Int, ImpressTagResult?>,
                                   uid: Int,
                                   tag: String,
                                   type: Int) {
    val result = ApiTool.instance.request({
        ApiTool.getApiService().addTag(session(), uid, tag, type)
    })

    // Unlike login, the response data is passed on unwrapped and may be null.
    callback.accept(result.result, result.data)
}
