/*
 * Gson model of a tag; the JSON keys value and style map to tag and type.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BasicTag(
    @SerializedName("id")
    val id: Int,
    @SerializedName("value")
    val tag: String?,
    @SerializedName("style")
    val type: Int,
)
