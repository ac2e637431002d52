/*
 * Gson model for one group of gifs, holding an integer id, a name, an icon and the gifs read from
 * emoji_list.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GifCategory(
        @SerializedName("package_id")
        val packageId: Int,
        @SerializedName("name")
        val name: String?,
        @SerializedName("icon")
        val icon: String?,
        @SerializedName("emoji_list")
        val gifs: List<Gif>?
)
