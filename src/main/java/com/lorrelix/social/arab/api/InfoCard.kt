package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* job : Career
* favoriteType : Favorite type
* favoriteList : Favorite content list
* */
@Keep
data class InfoCard(
    @SerializedName("label")
    val favoriteList: List<BasicTag>?,
    @SerializedName("favorite_type")
    val favoriteType: String?,
    @SerializedName("job")
    var job: String?
)
