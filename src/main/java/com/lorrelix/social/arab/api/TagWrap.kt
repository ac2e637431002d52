/*
 * Wraps a nullable BasicTag that Gson fills from the JSON key "label".
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TagWrap(
    @SerializedName("label")
    val tag: BasicTag?
)
