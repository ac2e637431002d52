/*
 * Gson model grouping ImpressTag lists good_list and bad_list with one my_tag; any may be null.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AllImpressTag(
    @SerializedName("good_list") val goodList: List<ImpressTag>?,
    @SerializedName("bad_list") val badList: List<ImpressTag>?,
    @SerializedName("my_tag") val myTagInfo: ImpressTag?
)
