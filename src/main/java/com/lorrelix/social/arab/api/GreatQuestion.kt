/*
 * Gson model pairing a question's text with its integer id.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GreatQuestion(
        @SerializedName("question")
        val question: String?,
        @SerializedName("id")
        val id: Int
)
