/*
 * Gson model that reads the JSON boolean is_real into isReal.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GestureResult(
        @SerializedName("is_real")
        val isReal: Boolean
)
