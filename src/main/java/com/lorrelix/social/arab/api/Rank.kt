package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* rank: user rank
* */
@Keep
data class Rank(
    @SerializedName("rank")
    val rank: Int
)
