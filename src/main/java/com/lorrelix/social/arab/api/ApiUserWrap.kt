/*
 * Generic Gson wrapper that reads its payload from either the user or the pair_user key.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiUserWrap<T>(
    @SerializedName("user", alternate = ["pair_user"])
    val wrap: T?
)
