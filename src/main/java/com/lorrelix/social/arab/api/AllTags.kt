/*
 * Gson model of nullable labels and config_list tag lists; remain stays mutable after parsing.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AllTags(
    @SerializedName("labels") val myTags: List<BasicTag>?,
    @SerializedName("config_list") val categoryTags: List<CatTag>?,
    @SerializedName("remain") var remain: Int
)
