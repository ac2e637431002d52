package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* attrTask: User basic information completion task status
* detail:   Details of user basic information
* */
@Keep
data class SaveInfoResult(
    @SerializedName("attraction")
    val attrTask: AttrTask?,//User basic information completion task status
    @SerializedName("data")
    val detail: UserDetail?//Details of user basic information
)
