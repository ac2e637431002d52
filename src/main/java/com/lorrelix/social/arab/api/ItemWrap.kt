package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* data : wrapped item
* */
@Keep
data class ItemWrap<T>(
    @SerializedName("item")
    val data: T?
)
