/*
 * Gson model for one feedback entry, holding its text, any reply, its creation time and a list of
 * image strings.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Feedback(
        @SerializedName("id")
        val id: Int,
        @SerializedName("content")
        val content: String?,
        @SerializedName("reply")
        val reply: String?,
        @SerializedName("create_at")
        val createDate: String?,
        @SerializedName("images")
        val images: List<String>?
)
