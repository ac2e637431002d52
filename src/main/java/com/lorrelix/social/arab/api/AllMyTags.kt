/*
 * Gson model pairing nullable labels of BasicTag with an integer rank.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AllMyTags(
    @SerializedName("labels") val tags: List<BasicTag>?,
    @SerializedName("rank") val rank: Int
)
