/*
 * Gson model grouping BasicTag entries from label_list under a type string.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CatTag(
    @SerializedName("type")
    val type: String?,
    @SerializedName("label_list")
    val tags: List<BasicTag>?,
)
