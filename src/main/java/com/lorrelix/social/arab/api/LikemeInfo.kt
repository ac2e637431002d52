package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Like me data
 *
 * @property number Total count
 * @property icon like me icon
 * @property hasRed like me has red
 */
@Keep
data class LikemeInfo(
    @SerializedName("number")
    val number: Int,//total count
    @SerializedName("icon")
    val icon: String?,//like me icon
    @SerializedName("has_red")
    val hasRed: Boolean//like me has red
)
