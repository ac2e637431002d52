/*
 * Gson model for a gesture, holding its name and image string, both nullable.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GestureInfo(
        @SerializedName("name")
        val name: String?,
        @SerializedName("image")
        val image: String?
)
