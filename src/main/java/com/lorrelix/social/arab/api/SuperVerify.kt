/*
 * Holds a nullable photo string and a string map that Gson reads from the "about_map" key.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SuperVerify(
    @SerializedName("photo")
    val photo: String?,
    @SerializedName("about_map")
    val texts: Map<String, String>?
)
