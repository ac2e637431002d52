/*
 * Gson model mapping the emoji_id key to the string gifId, alongside an icon.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GifInfo(
        @SerializedName("emoji_id")
        val gifId: String?,
        @SerializedName("icon")
        val icon: String?
)
