package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* channel : call channel ID
* token : call token
*/
@Keep
data class PhoneCall(
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("token")
    val token: String?
)
