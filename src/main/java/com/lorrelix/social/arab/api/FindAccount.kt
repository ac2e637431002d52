/*
 * Checks an account-recovery token with the server and hands the recovered account back as
 * FindAccount, which Gson fills from the reply.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.base.WeakTriConsumer

@Keep
data class FindAccount(
        @SerializedName("is_real")
        val isReal: Boolean,
        @SerializedName("display_uid")
        val displayUid: Int,
        @SerializedName("password")
        val password: String
)

suspend fun findAccount(
    callback: WeakTriConsumer<Int, String, FindAccount?>,
    uid: Int,
    token: String,
    data: String
) {
    ApiTool.instance.request {
        getApiService().verifyFindAccount(uid, token, data)
    }.apply {
        // this.data is the response's payload; the bare name would refer to the String parameter
        // data.
        callback.accept(result, message, this.data)
    }
}
