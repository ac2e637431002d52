/*
 * Pairs a nullable URL with a Boolean that Gson reads from "is_real".
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UploadResult(
    @SerializedName("is_real")
    val isReal: Boolean,
    @SerializedName("url")
    val url: String?
)
