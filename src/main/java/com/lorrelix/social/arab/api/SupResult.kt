/*
 * Gson maps JSON url into icon and is_real into isReal for this result.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SupResult(
    @SerializedName("url")
    val icon: String?,
    @SerializedName("is_real")
    val isReal: Boolean
)
