package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* url: photo URL
* isReal: Is the photo real?
* */
@Keep
data class Photo(
    @SerializedName("url")
    val url: String?,
    @SerializedName("is_real")
    val isReal: Boolean,
    @Expose(deserialize = false, serialize = false)
    val path: String
)
