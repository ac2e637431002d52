/*
 * Generic Gson page wrapper: a nullable list of T and a has_more flag.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiList<T>(
    @SerializedName("list") val list: List<T>?,
    @SerializedName("has_more") val hasMore: Boolean
)
