/*
 * Gson model of a verification result with the is_real and is_gesture flags.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FaceVerifyInfo(
    @SerializedName("is_real")
    val isReal: Boolean,
    @SerializedName("is_gesture")
    val isGesture: Boolean,
)
