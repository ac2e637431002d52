/*
 * Gson model whose gif field is filled from the emoji_url key.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Gif(
    @SerializedName("emoji_url")
    val gif: String?
)
