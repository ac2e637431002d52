/*
 * Gson maps a response pairing an optional UserQA item with an integer rank.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class QAResult(
    @SerializedName("item")
    val item: UserQA?,
    @SerializedName("rank")
    val rank: Int
)
