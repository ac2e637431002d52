/*
 * Gson model whose nullable url is passed on by the upload callbacks.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiUrl(
    @SerializedName("url")
    val url: String?
)
