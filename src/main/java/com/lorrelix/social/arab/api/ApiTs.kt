/*
 * Gson model for a response that carries a single integer ts field.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiTs(
    @SerializedName("ts")
    val ts: Int
)
