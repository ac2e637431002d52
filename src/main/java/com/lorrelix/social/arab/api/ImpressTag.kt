/*
 * Gson model for a tag with its count, color, type and custom flag; the fields are var, so they
 * can change after parsing.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImpressTag(
        @SerializedName("tag")
        var tag: String?,
        @SerializedName("count")
        var count: Int,
        @SerializedName("color")
        var color: Int,
        @SerializedName("type")
        var type: Int,
        @SerializedName("is_customize")
        var isCustom: Boolean
)
