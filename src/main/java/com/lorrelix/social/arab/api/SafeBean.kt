/*
 * Gson maps the single JSON flag is_exit into isExit.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SafeBean(
    @SerializedName("is_exit")
    val isExit: Boolean
)
