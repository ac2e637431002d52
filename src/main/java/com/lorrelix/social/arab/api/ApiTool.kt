package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.base.WeakConsumer

object ApiTool {

    suspend fun requestSend(callback: WeakBiConsumer<Int, PhoneCall>, uid: Int) {
        val result = request { getApiService().callPhone(session(), uid) }
        // A call whose channel is null or empty reaches the callback as null, so callers only get
        // a PhoneCall with a channel.
        callback.accept(result.result, result.data?.let {
            if (it.channel.isNullOrEmpty()) {
                null
            } else {
                it
            }
        })
    }

    suspend fun requestAccept(callback: WeakBiConsumer<Int, PhoneCall>, uid: Int) {
        val result = request { getApiService().answerPhone(session(), uid) }
        // Same rule as sending: an answered call without a channel reaches the callback as null.
        callback.accept(result.result, result.data?.let {
            if (it.channel.isNullOrEmpty()) {
                null
            } else {
                it
            }
        })
    }

    suspend fun requestRefuse(callback: WeakConsumer<Int>, uid: Int) {
        val result = request { getApiService().refusePhone(session(), uid) }
        callback.accept(result.result)
    }

    /**
     * No session is sent, and the result is returned rather than passed to a callback.
     */
    suspend fun resetPassword(mobile: Long, code: Int, countryCode: String, password: String): ApiResult<Any> {
        return request { getApiService().retrievePassword(mobile, code, countryCode, password) }
    }

    suspend fun reportPrivateImage(callback: WeakConsumer<Int>, uid: Int, url: String) {
        val result = request { getApiService().reportPrivateImage(session(), uid, url) }
        callback.accept(result.result)
    }

    suspend fun requestSafeMode(callback: WeakConsumer<Int>, uid: Int, uuid:String) {
        val result = request { getApiService().applySafeMode(session(), uid, uuid) }
        callback.accept(result.result)
    }
}
