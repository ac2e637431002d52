/*
 * Carries a nullable string-to-string map that Gson fills from the "tips_map" key.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TipsMap(
    @SerializedName("tips_map")
    val tips: HashMap<String, String>?
)
