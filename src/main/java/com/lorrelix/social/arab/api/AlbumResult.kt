/*
 * Gson-mapped JSON object with a nullable url and an is_real flag.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AlbumResult(
    @SerializedName("url") val url: String?,
    @SerializedName("is_real") val isReal: Boolean
)
