package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/*
* status: Answer status
* sendAnswer: my answer
* receiveAnswer: The other side’s answer
* */
@Keep
data class QuestionResult(
    @SerializedName("status")
    val status: Int,//Answer status
    @SerializedName("my_answer")
    val sendAnswer: String?,//my answer
    @SerializedName("answer")
    val receiveAnswer: String?//The other side’s answer
)
