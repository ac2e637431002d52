package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer

//@usage:获取所有标签

suspend fun getAllLabels(callback: WeakBiConsumer<Int, AllTags?>) {
    ApiTool.instance.request {
        getApiService().getAllLabels(
            sessionOf(),
            defaultSessionOf()
        )
    }.apply {
        // The callback gets null tags when the response carries no data.
        callback.accept(result, data)
    }
}
