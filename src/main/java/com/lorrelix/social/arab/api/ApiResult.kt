/*
 * Generic Gson envelope: integer result, optional message and nullable data payload of T.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiResult<T>(
    @SerializedName("result") val result: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?
)
