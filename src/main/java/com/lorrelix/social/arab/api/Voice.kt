/*
 * Gson model pairing a voice clip's voice_time length with its voice_url, which may be null.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Voice(
    @SerializedName("voice_time")
    val time: Int,
    @SerializedName("voice_url")
    val url: String?
) {

}
