/*
 * Gson model holding a nullable biz token and the is_gesture flag.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FaceBizTokenInfo(
    @SerializedName("biz_token")
    val bizToken: String?,
    @SerializedName("is_gesture")
    val isGesture: Boolean,
)
