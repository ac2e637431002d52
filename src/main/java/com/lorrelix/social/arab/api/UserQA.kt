/*
 * One question-and-answer entry of a user's profile, parsed by Gson and made Parcelable by the
 * parcelize plugin for passing between components.
 */
package com.lorrelix.social.arab.api

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserQA(
    @SerializedName("id")
    val id: Int,
    @SerializedName("question")
    val question: String?,
    @SerializedName("answer")
    val answer: String?,
    @SerializedName("tips")
    val tips: String?
) : Parcelable {

}
